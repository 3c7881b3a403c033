package org.jaltato.wallet.modules.transactions

import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.entities.LastBlockInfo
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord

/**
 * A transaction record with what the list adds to it: its value in the base currency (null until
 * the rate is known) and the last block of its chain (for confirmations and locks).
 */
data class TransactionItem(
    val record: TransactionRecord,
    val currencyValue: CurrencyValue?,
    val lastBlockInfo: LastBlockInfo?
)
