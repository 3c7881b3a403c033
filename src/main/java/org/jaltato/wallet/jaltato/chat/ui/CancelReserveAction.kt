/*
 * Click handler that declines a reserve: it sends a confirm-reserve event carrying false for its
 * item, then stores the item's status in the shared cancel state.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class CancelReserveAction(
    private val eventHandler: (OrderEvent) -> Unit,
    private val item: ExchangeObj,
    private val doubleClickCancel: MutableState<String>
) : () -> Unit {

    override operator fun invoke() {
        eventHandler(
            ExchangerEvent.ExchangerConfirmReserve(
                item,
                false
            )
        )
        // A null status is stored as an empty string, so the state never receives null.
        doubleClickCancel.value = item.status ?: ""
    }
}
