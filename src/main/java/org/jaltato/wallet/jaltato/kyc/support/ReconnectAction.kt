/*
 * Callback that asks the fragment's view model to reconnect.
 */
package org.jaltato.wallet.jaltato.kyc.support

class ReconnectAction(private val fragment: SupportChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.reconnect()
    }
}
