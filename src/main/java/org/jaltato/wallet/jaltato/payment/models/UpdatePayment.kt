/*
 * Request body for updating a payment method; timestamp defaults to construction time.
 */
package org.jaltato.wallet.jaltato.payment.models

import java.math.BigDecimal

data class UpdatePayment(
    val id: Int,
    val balance: BigDecimal?,
    val timestamp: Long = System.currentTimeMillis(),
)
