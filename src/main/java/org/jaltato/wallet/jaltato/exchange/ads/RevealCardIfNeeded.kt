/*
 * Callback that records its own index as the revealed card, writing shared state only when a
 * different card, or none, is recorded.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

internal class RevealCardIfNeeded(
    private val index: Int,
    private val revealedCardId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        if (getRevealedCardId(revealedCardId) != index) {
            setRevealedCardId(revealedCardId, index)
        }
    }
}
