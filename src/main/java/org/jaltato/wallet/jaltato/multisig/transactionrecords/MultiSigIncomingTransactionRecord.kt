/*
 * Incoming multisig transfer record: every field goes to MultiSigChainTransactionRecord unchanged.
 * It adds value, the amount paired with its token, and lockState, which checks lockInfo against
 * the latest block's time. fee, lockInfo and conflictingTxHash default to null.
 */
package org.jaltato.wallet.jaltato.multisig.transactionrecords

import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.transactionrecords.bitcoin.TransactionLockState
import org.jaltato.wallet.modules.transactions.TransactionLockInfo
import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * Record of a multisig transfer coming into the wallet; value pairs the amount with its token.
 */
class MultiSigIncomingTransactionRecord(
    override val uid: String,
    val token: Token,
    override var assetId: String?,
    override val transactionHash: String,
    override val transactionIndex: Int,
    override val interTransactionIndex: Int,
    override val blockHeight: Int,
    override val confirmationsThreshold: Int,
    override val amount: BigDecimal,
    override val fee: BigDecimal? = null,
    override val timestamp: Long,
    override val from: String?,
    override val to: String?,
    override val lockInfo: TransactionLockInfo? = null,
    override val failed: Boolean = false,
    override val conflictingTxHash: String? = null,
    override val showRawTransaction: Boolean = false,
    source: TransactionSource
) :
    MultiSigChainTransactionRecord(uid, transactionHash, 
        transactionIndex, interTransactionIndex, blockHeight, confirmationsThreshold,
        amount, fee, timestamp, from, to, lockInfo, failed,
        conflictingTxHash, showRawTransaction, source
    ) {

    /**
     * Built once at construction, so it holds the token and amount the record was created with.
     */
    val value = TransactionValue.CoinValue(token, amount)

    /**
     * Gives null when lockInfo is null.
     */
    fun lockState(lastBlockTimestamp: Long?): TransactionLockState? {
        return lockInfo?.let {
            // The first argument is true when the block time is unknown or falls before
            // lockedUntil. lockedUntil is in milliseconds, so it is divided by 1000 to compare in
            // seconds. Example: lockedUntil 5,000,000 ms gives 5,000 s, so a block time of 4,999
            // yields true and 5,000 yields false.
            TransactionLockState(
                lastBlockTimestamp == null || lastBlockTimestamp < it.lockedUntil.time / 1000,
                lockInfo.lockedUntil
            )
        }
    }

}
