/*
 * Click handler that accepts a reserve: it sends a confirm-reserve event carrying true, where the
 * cancel action sends false, then stores the item's status in the shared confirm state.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class ConfirmReserveAction(
    private val eventHandler: (OrderEvent) -> Unit,
    private val item: ExchangeObj,
    private val doubleClickConfirm: MutableState<String>
) : () -> Unit {

    override operator fun invoke() {
        eventHandler(
            ExchangerEvent.ExchangerConfirmReserve(
                item,
                true
            )
        )
        // A null status becomes an empty string.
        doubleClickConfirm.value = item.status ?: ""
    }
}
