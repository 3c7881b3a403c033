/*
 * Immutable state for the bank picker: payment methods, current choice, search text and a show-all
 * flag.
 */
package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.PaymentMethod

data class BankState(
    val items: List<PaymentMethod> = emptyList(),
    val select: PaymentMethod = PaymentMethod(),
    val search: String = "",
    val isShowAll: Boolean = false,
)
