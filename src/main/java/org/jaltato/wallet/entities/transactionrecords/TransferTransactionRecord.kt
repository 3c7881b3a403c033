package org.jaltato.wallet.entities.transactionrecords

import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * A transfer of a wallet's token on the chain ledger, seen from the wallet's own [address]:
 * [from] sent [amount] to [to] ([from] is empty for a deposit from outside). Ledger transfers are
 * final: each counts as in a block, with no confirmations to wait for.
 */
class TransferTransactionRecord(
    transactionHash: String,
    timestamp: Long,
    source: TransactionSource,
    val token: Token,
    val amount: BigDecimal,
    val from: String,
    val to: String,
    val address: String,
) : TransactionRecord(
    uid = transactionHash,
    transactionHash = transactionHash,
    transactionIndex = 0,
    blockHeight = 0,
    confirmationsThreshold = null,
    timestamp = timestamp,
    source = source,
)
