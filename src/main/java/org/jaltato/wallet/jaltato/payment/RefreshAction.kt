/*
 * Click handler that sends the view model a Refresh event each time it runs.
 */
package org.jaltato.wallet.jaltato.payment

import org.jaltato.wallet.jaltato.payment.ui.PaymentsEvent

@Suppress("LocalVariableName")
internal class RefreshAction(
    private val fragment: PaymentsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onEvent(PaymentsEvent.Refresh)
    }
}
