/*
 * Click handler for one order that picks a client cancel event or a refund event, hands it to the
 * supplied event handler, and then records the order's status in shared state.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ClientEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/**
 * Cancels the order while the client's safe has no transaction yet, otherwise requests a refund.
 */
internal class `CancelOrRefundAction`(
    private val eventHandler: Function1<OrderEvent, Unit>,
    private val item: ExchangeObj,
    private val doubleClick: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // A null clientSafe and a null or empty transaction hash both count as no transaction, so
        // any of them leads to the cancel event.
        val event = if (item.clientSafe?.transactionHash.isNullOrEmpty()) ClientEvent.ClientCancelTx(item) else OrderEvent.RefundTx(item)
        eventHandler.invoke(event)
        // Runs after dispatch; a null status is stored as an empty string.
        AtomicExchangerTxCardHelper.setDoubleClick(doubleClick, item.status ?: "")
    }
}
