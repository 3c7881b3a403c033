/*
 * Invoked as a callback, resets the shared revealed-card index to null through setRevealedCardId.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

internal class ClearRevealedCard(
    private val revealedCardId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        setRevealedCardId(revealedCardId, null)
    }
}
