/*
 * Carries an id and an amount. The timestamp defaults to construction time in epoch milliseconds.
 */
package org.jaltato.wallet.jaltato.models

import java.math.BigDecimal

data class ExchangerSendFiat (
    val id: String,
    val amount: BigDecimal,
    val timestamp: Long = System.currentTimeMillis()
)
