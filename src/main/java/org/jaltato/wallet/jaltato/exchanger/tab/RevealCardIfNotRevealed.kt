/*
 * Callback that makes its own index the revealed card id.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

internal class RevealCardIfNotRevealed(
    private val index: Int,
    private val revealedCardId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        val id = revealedCardIdOf(revealedCardId)
        // It writes only when the value changes: with index 5, null or 2 becomes 5, while 5 is
        // left as it is.
        if (id == null || id != index) setRevealedCardId(revealedCardId, index)
    }
}
