/*
 * Callback that forwards each order event unchanged to the chat fragment's view model through
 * onEvent.
 */
package org.jaltato.wallet.jaltato.chat

import org.jaltato.wallet.jaltato.chat.model.OrderEvent

internal class OrderEventHandler1(
    private val fragment: ChatFragment
) : Function1<OrderEvent, Unit> {
    override fun invoke(event: OrderEvent) {
        fragment.viewModel.onEvent(event)
    }
}
