/*
 * Order events: Expand and Collapse name an order by its id.
 */
package org.jaltato.wallet.jaltato.chat.model

import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

sealed class OrderEvent {
    data class Expand(val orderId: String) : OrderEvent()
    data class Collapse(val orderId: String) : OrderEvent()
    /**
     * Extends ClientEvent rather than OrderEvent directly.
     */
    data class RefundTx(val order: ExchangeObj) : ClientEvent()

}
