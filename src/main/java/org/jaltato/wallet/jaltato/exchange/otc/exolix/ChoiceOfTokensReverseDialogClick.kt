/*
 * Click handler that flips the shared dialogCard flag on every call, so two clicks restore its
 * first value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.runtime.MutableState

internal class ChoiceOfTokensReverseDialogClick(
    private val dialogCard: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        dialogCard.value = !dialogCard.value
    }
}
