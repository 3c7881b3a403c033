/*
 * Renders one address card in a lazy list. It derives whether the card is revealed from the shared
 * index state, builds reveal and clear callbacks, and hands them to the fragment's AddressIds.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj

internal class AddressItemContent(
    private val items: List<AddressObj>,
    private val fragment: MultisigAddressFragment,
    private val revealedCardId: MutableState<Int?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val address = items[index]
        // The state holds one index, so at most one card is revealed; null means none.
        val isRevealed = revealedCardId.value == index

        // Keyed on state and index, so each row keeps the same action object across
        // recompositions.
        val onRevealed = remember(revealedCardId, index) {
            RevealCardAction(index, revealedCardId)
        }

        val onOpenDetail = remember(revealedCardId) {
            ClearRevealedCardAction(revealedCardId)
        }

        fragment.AddressIds(
            address,
            isRevealed,
            onRevealed,
            onOpenDetail
        )
    }
}
