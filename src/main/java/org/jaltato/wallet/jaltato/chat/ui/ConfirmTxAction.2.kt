/*
 * Click handler that sends a confirm-transaction event for its item with no dialog check, then
 * stores the item's status in the shared confirm state, with null mapped to an empty string.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class ConfirmTxAction(
    private val eventHandler: (OrderEvent) -> Unit,
    private val item: ExchangeObj,
    private val doubleClickConfirm: MutableState<String>
) : () -> Unit {

    override operator fun invoke() {
        eventHandler(ExchangerEvent.ExchangerConfirmTx(item))
        doubleClickConfirm.value = item.status ?: ""
    }
}
