package org.jaltato.wallet.entities.transactionrecords

import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * One transaction as the transaction list shows it. uid is unique within its source; timestamp
 * is in seconds; blockHeight is null while the transaction is not in a block, and
 * confirmationsThreshold is the number of confirmations after which it counts as final.
 */
open class TransactionRecord(
    open val uid: String,
    open val transactionHash: String,
    open val transactionIndex: Int,
    open val blockHeight: Int?,
    open val confirmationsThreshold: Int?,
    open val timestamp: Long,
    open val failed: Boolean = false,
    val source: TransactionSource
)
