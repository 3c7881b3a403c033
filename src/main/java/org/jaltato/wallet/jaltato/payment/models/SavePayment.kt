/*
 * Carries the fields for saving a payment method, stamped with the creation time in epoch
 * milliseconds unless one is given.
 */
package org.jaltato.wallet.jaltato.payment.models

import java.math.BigDecimal

data class SavePayment(
    val paymentMethodId: Int?,
    val data: String?,
    val currency: String?,
    val userPaymentMethodId: Int?,
    val balance: BigDecimal?,
    val timestamp: Long = System.currentTimeMillis()
)
