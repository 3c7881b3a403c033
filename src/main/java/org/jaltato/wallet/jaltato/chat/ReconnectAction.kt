/*
 * Function object that asks the fragment's view model to reconnect.
 */
package org.jaltato.wallet.jaltato.chat

class ReconnectAction(private val fragment: ChatFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.reconnect()
    }
}
