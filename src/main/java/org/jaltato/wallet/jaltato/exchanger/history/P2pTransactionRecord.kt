/*
 * Adapts an ExchangeObj and its in and out values into a TransactionRecord. A missing id becomes
 * empty, and a missing clientId becomes 0. The cdt value, or the current time if absent, is
 * divided by 1000 to give seconds. Any status other than "COMPLETED" passes true to the flag after
 * it.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.modules.transactions.TransactionSource

class P2pTransactionRecord(
    val historyObj: ExchangeObj,
    val valueIn: TransactionValue,
    val valueOut: TransactionValue,
    source: TransactionSource
) :
    TransactionRecord(
        historyObj.id.orEmpty(),
        historyObj.id.orEmpty(),
        historyObj.clientId ?: 0,
        null,
        0,
        (historyObj.cdt ?: System.currentTimeMillis()) / 1000,
        historyObj.status != "COMPLETED",
        source = source
    ) {
}
