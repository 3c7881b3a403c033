package org.jaltato.wallet.modules.transactionInfo

import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.entities.LastBlockInfo
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord

/**
 * What the info screen shows of one transaction: the record, its value in the base currency (null
 * until known), the last block of its chain, and its page on the block explorer (null when the
 * chain has none).
 */
data class TransactionInfoItem(
    val record: TransactionRecord,
    val currencyValue: CurrencyValue?,
    val lastBlockInfo: LastBlockInfo?,
    val explorerTitle: String?,
    val explorerUrl: String?
)
