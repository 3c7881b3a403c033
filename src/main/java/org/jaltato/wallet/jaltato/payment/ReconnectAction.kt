/*
 * Click handler that asks the view model to reconnect.
 */
package org.jaltato.wallet.jaltato.payment

@Suppress("LocalVariableName")
internal class ReconnectAction(
    private val fragment: PaymentsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.reconnect()
    }
}
