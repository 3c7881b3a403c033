/*
 * Immutable list state; revealCardIndex defaults to -1, which matches no position in accounts.
 */
package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

data class PaymentsState(
    val accounts: List<PaymentMethodObj> = emptyList(),
    val isRefreshing: Boolean = false,
    val isError: Boolean = false,
    val revealCardIndex: Int = -1
)
