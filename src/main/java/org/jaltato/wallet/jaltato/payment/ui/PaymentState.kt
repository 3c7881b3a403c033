/*
 * Immutable state for one payment method, with defaults so that PaymentState() yields an empty,
 * not-valid starting value.
 */
package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

data class PaymentState(
    val account: PaymentMethodObj = PaymentMethodObj(),
    val oldAccountId: Int? = null,
    val balanceRequired: Boolean = false,
    val isValid: Boolean = false,
)
