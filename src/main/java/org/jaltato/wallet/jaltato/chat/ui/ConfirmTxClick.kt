package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ClientEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/** Confirm button click: sends the confirm event and remembers the status it was sent for. */
internal class ConfirmTxClick(
        private val eventHandler: (OrderEvent) -> Unit,
        private val item: ExchangeObj,
        private val doubleClick: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        eventHandler(ClientEvent.ClientConfirmTx(item))
        // Records the status this confirm was sent for, after sending; a null status is stored as
        // an empty string.
        doubleClick.value = item.status ?: ""
    }
}
