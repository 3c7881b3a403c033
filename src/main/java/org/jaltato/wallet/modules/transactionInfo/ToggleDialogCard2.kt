/*
 * Toggles the boolean dialog state when invoked by writing back the negation of its current value
 * through ExchangerTransactionCardScope.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState

internal class ToggleDialogCard2(
    private val dialogCard: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        ExchangerTransactionCardScope.setDialogCard(
            dialogCard, !ExchangerTransactionCardScope.isDialogCard(dialogCard)
        )
    }
}
