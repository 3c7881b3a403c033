/*
 * Exchange transaction-output send details; timestamp defaults to creation milliseconds and counts
 * in data-class equality.
 */
package org.jaltato.wallet.jaltato.models

import java.math.BigDecimal

data class SendSafe(
        val exchangeId: String,
        val transactionHash: String,
        val address: String,
        val amount: BigDecimal?,
        val vout: Int?,
        val timestamp: Long = System.currentTimeMillis()
)
