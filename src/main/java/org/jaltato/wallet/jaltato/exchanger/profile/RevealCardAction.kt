/*
 * Marks the card at this index as the revealed one in shared state.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState

class RevealCardAction(
    private val index: Int,
    private val revealedCardId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        val current = currentRevealedCardId(revealedCardId)
        // Writes only on change: with index 2 and current 2, nothing is written.
        if (current == null
            || current != index
        ) {
            setRevealedCardId(revealedCardId, index)
        }
    }
}
