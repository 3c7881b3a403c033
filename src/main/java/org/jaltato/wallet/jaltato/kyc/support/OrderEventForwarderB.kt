/*
 * Event callback that forwards every order event straight to the fragment's view model onEvent.
 */
package org.jaltato.wallet.jaltato.kyc.support

import org.jaltato.wallet.jaltato.chat.model.OrderEvent

internal class OrderEventForwarderB(
    private val fragment: SupportChatFragment,
) : (OrderEvent) -> Unit {
    override fun invoke(event: OrderEvent) {
        fragment.viewModel.onEvent(event)
    }
}
