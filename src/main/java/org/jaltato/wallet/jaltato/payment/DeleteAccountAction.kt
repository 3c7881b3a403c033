/*
 * Asks the view model to delete the given account, then runs onCancel.
 */
package org.jaltato.wallet.jaltato.payment

import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.ui.PaymentsEvent

@Suppress("LocalVariableName")
internal class DeleteAccountAction(
    private val fragment: PaymentsFragment,
    private val account: PaymentMethodObj,
    private val onCancel: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onEvent(PaymentsEvent.DeleteAccount(account))
        // Runs right after onEvent returns; nothing here waits on or checks the deletion's result.
        onCancel()
    }
}
