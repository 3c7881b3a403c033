/*
 * Zero-argument callback that passes null as the new revealed card id to setRevealedCardId for its
 * held state.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

internal class ClearRevealedCard(
    private val revealedCardId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        setRevealedCardId(revealedCardId, null)
    }
}
