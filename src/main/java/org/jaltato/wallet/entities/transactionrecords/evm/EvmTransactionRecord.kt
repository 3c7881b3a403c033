package org.jaltato.wallet.entities.transactionrecords.evm

import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * A transaction on an EVM chain; fee is what the sender paid in the chain's coin, null when the
 * record does not know it.
 */
open class EvmTransactionRecord(
    uid: String,
    transactionHash: String,
    transactionIndex: Int,
    blockHeight: Int?,
    confirmationsThreshold: Int?,
    timestamp: Long,
    failed: Boolean,
    source: TransactionSource,
    val fee: TransactionValue?
) : TransactionRecord(
    uid,
    transactionHash,
    transactionIndex,
    blockHeight,
    confirmationsThreshold,
    timestamp,
    failed,
    source
)
