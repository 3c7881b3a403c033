/*
 * Reveals this card by storing its index, which implicitly hides any other revealed card.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState

internal class RevealCardAction(
    private val index: Int,
    private val revealedCardId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        val current = revealedCardId.value
        // If this card is already revealed, nothing is written.
        if (current == null || current != index) {
            revealedCardId.value = index
        }
    }
}
