package org.jaltato.wallet.entities.transactionrecords.elrond

import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * A transfer that another address sent to this wallet.
 */
class ElrondIncomingTransactionRecord(
    transactionHash: String,
    token: Token,
    chain: Blockchain?,
    txHash: String,
    txIndex: Int,
    blockHeight: Int,
    nonce: Int,
    confirmations: Int,
    amount: BigDecimal,
    feeAmount: BigDecimal,
    date: Long,
    sender: String?,
    to: String?,
    transactionSource: TransactionSource
) : ElrondTransactionRecord(
    transactionHash, token, chain, txHash, txIndex, blockHeight, nonce, confirmations, amount,
    feeAmount, date, sender, to, transactionSource
)
