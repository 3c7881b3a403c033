/*
 * Turns a click into a dispute or cancel event for the exchange item, first storing its status in
 * doubleClick.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ClientEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/** Cancel/Dispute button click: disputes while waiting on the exchanger, otherwise cancels. */
internal class CancelOrDisputeClick(
        private val item: ExchangeObj,
        private val eventHandler: (OrderEvent) -> Unit,
        private val doubleClick: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        doubleClick.value = item.status ?: ""
        // Only these two statuses raise a dispute; any other status, null included, sends a
        // cancel, and a null status is stored as an empty string.
        if (item.status == "WAIT_EXCHANGER_TRANSFER" ||
            item.status == "EXCHANGER_TRANSACTION_VERIFY") {
            eventHandler(ClientEvent.ClientDisputeTx(item))
        } else {
            eventHandler(ClientEvent.ClientCancelTx(item))
        }
    }
}
