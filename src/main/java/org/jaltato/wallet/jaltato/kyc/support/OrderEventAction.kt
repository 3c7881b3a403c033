/*
 * Function object that hands every order event it receives to the fragment view model's onEvent.
 */
package org.jaltato.wallet.jaltato.kyc.support

import org.jaltato.wallet.jaltato.chat.model.OrderEvent

class OrderEventAction(private val fragment: SupportChatFragment) : (OrderEvent) -> Unit {
    override fun invoke(event: OrderEvent) {
        fragment.viewModel.onEvent(event)
    }
}
