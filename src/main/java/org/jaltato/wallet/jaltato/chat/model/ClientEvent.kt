/*
 * Client-side actions on an exchange order: cancel, dispute or confirm the transaction.
 */
package org.jaltato.wallet.jaltato.chat.model

import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/**
 * OrderEvent.RefundTx also extends this class, so a when over ClientEvent must cover it.
 */
sealed class ClientEvent : OrderEvent() {
    data class ClientCancelTx(val order: ExchangeObj) : ClientEvent()
    data class ClientDisputeTx(val order: ExchangeObj) : ClientEvent()
    data class ClientConfirmTx(val order: ExchangeObj) : ClientEvent()
}
