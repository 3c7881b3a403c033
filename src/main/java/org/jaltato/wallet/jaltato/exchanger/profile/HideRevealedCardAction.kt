/*
 * Clears the revealed card id to null through setRevealedCardId, so no card is marked as revealed.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState

class HideRevealedCardAction(
    private val revealedCardId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        setRevealedCardId(revealedCardId, null)
    }
}
