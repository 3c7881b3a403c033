/*
 * Lets the fragment's view model event handler be passed as a one-argument function.
 */
package org.jaltato.wallet.jaltato.chat

import org.jaltato.wallet.jaltato.chat.model.OrderEvent

class OrderEventAction(private val fragment: ChatFragment) : Function1<OrderEvent, Unit> {
    override fun invoke(orderEvent: OrderEvent) {
        fragment.viewModel.onEvent(orderEvent)
    }
}
