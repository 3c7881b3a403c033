/*
 * Immutable record of one transaction's ids, amounts, price and cdt. Only paymentMethod,
 * clientWalletAddress and transactionFee may be null.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import java.math.BigDecimal

data class TxCache(
    val txId: String,
    val exchangerSettingId: Int,
    val paymentMethod: String?,
    val clientWalletAddress: String?,
    val transactionFee: BigDecimal?,
    val amountFrom: BigDecimal,
    val amountTo: BigDecimal,
    val price: BigDecimal,
    val cdt: Long,
)
