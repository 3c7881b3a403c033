/*
 * Exchanger-side actions on an exchange order, each carrying the ExchangeObj it applies to.
 */
package org.jaltato.wallet.jaltato.chat.model

import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

sealed class ExchangerEvent : OrderEvent() {
    /**
     * One event covers both answers to the reserve, told apart by isConfirm.
     */
    data class ExchangerConfirmReserve(val order: ExchangeObj, val isConfirm: Boolean) : ExchangerEvent()
    data class ExchangerCancelTx(val order: ExchangeObj) : ExchangerEvent()
    data class ExchangerConfirmTx(val order: ExchangeObj) : ExchangerEvent()
    data class ExchangerDisputeTx(val order: ExchangeObj) : ExchangerEvent()
}
