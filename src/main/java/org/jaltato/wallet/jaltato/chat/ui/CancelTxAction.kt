/*
 * Click handler that sends a cancel-transaction event for its item, then stores the item's status
 * in the shared cancel state, with null mapped to an empty string.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class CancelTxAction(
    private val eventHandler: (OrderEvent) -> Unit,
    private val item: ExchangeObj,
    private val doubleClickCancel: MutableState<String>
) : () -> Unit {

    override operator fun invoke() {
        eventHandler(ExchangerEvent.ExchangerCancelTx(item))
        doubleClickCancel.value = item.status ?: ""
    }
}
