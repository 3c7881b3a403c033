/*
 * Click handler that sends the exchanger confirmation event for one order through the supplied
 * handler.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/**
 * Sends the exchanger's transaction confirmation and closes the confirmation dialog.
 */
internal class `ConfirmTxAction`(
    private val eventHandler: Function1<OrderEvent, Unit>,
    private val item: ExchangeObj,
    private val confirmDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        eventHandler.invoke(ExchangerEvent.ExchangerConfirmTx(item))
        // The flag is cleared only after the handler returns, so an exception thrown while
        // handling the event leaves the dialog open.
        AtomicExchangerTxCardHelper.setConfirmDialog(confirmDialog, false)
    }
}
