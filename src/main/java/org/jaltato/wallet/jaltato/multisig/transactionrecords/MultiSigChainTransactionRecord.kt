package org.jaltato.wallet.jaltato.multisig.transactionrecords

import java.math.BigDecimal
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.modules.transactions.TransactionLockInfo
import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * A transaction of a multisig Bitcoin address as the explorer reports it. amount and fee are in
 * BTC; from is the first input's address and to the first output's; assetId is set by the
 * subclass.
 */
abstract class MultiSigChainTransactionRecord(
    uid: String,
    transactionHash: String,
    transactionIndex: Int,
    open val interTransactionIndex: Int,
    blockHeight: Int?,
    confirmationsThreshold: Int?,
    open val amount: BigDecimal,
    open val fee: BigDecimal?,
    timestamp: Long,
    open val from: String?,
    open val to: String?,
    open val lockInfo: TransactionLockInfo?,
    failed: Boolean,
    open val conflictingTxHash: String?,
    open val showRawTransaction: Boolean,
    source: TransactionSource
) : TransactionRecord(
    uid = uid,
    transactionHash = transactionHash,
    transactionIndex = transactionIndex,
    blockHeight = blockHeight,
    confirmationsThreshold = confirmationsThreshold,
    timestamp = timestamp,
    failed = failed,
    source = source
) {
    abstract var assetId: String?
}
