/*
 * Decides on each click whether a transaction confirm is sent at once or a dialog is opened
 * instead. The choice depends on whether the order's session is the user's own and whether either
 * side of the exchange is fiat.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class ConfirmTxClickAction(
    private val isMySession: (String) -> Boolean,
    private val item: ExchangeObj,
    private val eventHandler: (OrderEvent) -> Unit,
    private val confirmDialog: MutableState<Boolean>,
    private val doubleClickConfirm: MutableState<String>
) : () -> Unit {

    override operator fun invoke() {
        // A missing session id is checked as an empty string.
        val isUserOrder = isMySession(item.exchangerSessionId?.sessionId ?: "")
        val toCoinType = item.exchangerSettingsObj?.to
        val isSendForFiat = (toCoinType == null || toCoinType.isFiat())
        // A missing side counts as fiat: if from or the settings are null, null != false gives
        // true, so missing data sends the event directly.
        val receiveForFiat = (item.exchangerSettingsObj?.from?.isFiat() != false)

        // Crypto-to-crypto orders of another session ask for confirmation first
        if (isUserOrder || isSendForFiat || receiveForFiat) {
            eventHandler(ExchangerEvent.ExchangerConfirmTx(item))
            doubleClickConfirm.value = item.status ?: ""
        } else {
            // This branch sends no event and only raises the dialog flag; the status is still
            // stored below.
            confirmDialog.value = true
            doubleClickConfirm.value = item.status ?: ""
        }
    }
}
