/*
 * Callback that stores a card id as the single revealed card, replacing any other.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.runtime.MutableState

internal class RevealCardIdHandler(
    private val revealedCardIdState: MutableState<Int?>
) : (Int) -> Unit {
    override fun invoke(cardId: Int) {
        val current = revealedCardIdState.value
        // Writes only on change, so passing the current id again, say 7 when 7 is stored, triggers
        // no state write.
        if (current == null || current != cardId) {
            revealedCardIdState.value = cardId
        }
    }
}
