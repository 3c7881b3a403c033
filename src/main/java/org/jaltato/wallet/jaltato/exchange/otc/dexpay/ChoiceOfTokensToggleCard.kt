/*
 * Flips the dialogCard flag on each call, so successive calls alternate its value between true and
 * false.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.runtime.MutableState

private class ChoiceOfTokensToggleCard(
    private val dialogCard: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        dialogCard.value = !dialogCard.value
    }
}
