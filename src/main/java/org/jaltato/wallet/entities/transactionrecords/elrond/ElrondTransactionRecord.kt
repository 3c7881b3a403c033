package org.jaltato.wallet.entities.transactionrecords.elrond

import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * A MultiversX (Elrond) transfer of token. transactionHash is the record's uid and txHash the
 * hash on chain; chain is the blockchain it was made on when that is not the token's own, else
 * null. amount and feeAmount are in whole EGLD, date in seconds.
 */
abstract class ElrondTransactionRecord(
    transactionHash: String,
    val token: Token,
    val chain: Blockchain?,
    txHash: String,
    txIndex: Int,
    blockHeight: Int,
    val nonce: Int,
    confirmations: Int,
    val amount: BigDecimal,
    val feeAmount: BigDecimal,
    date: Long,
    val sender: String?,
    val to: String?,
    transactionSource: TransactionSource
) : TransactionRecord(
    uid = transactionHash,
    transactionHash = txHash,
    transactionIndex = txIndex,
    blockHeight = blockHeight,
    confirmationsThreshold = confirmations,
    timestamp = date,
    source = transactionSource
)
