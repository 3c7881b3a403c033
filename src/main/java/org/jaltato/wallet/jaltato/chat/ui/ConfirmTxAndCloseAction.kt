/*
 * Dialog confirm handler: it sends the confirm-transaction event for the item, then clears the
 * dialog flag. Unlike the other confirm actions, it leaves the confirm status state untouched.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class ConfirmTxAndCloseAction(
    private val eventHandler: (OrderEvent) -> Unit,
    private val item: ExchangeObj,
    private val confirmDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        eventHandler(ExchangerEvent.ExchangerConfirmTx(item))
        confirmDialog.value = false
    }
}
