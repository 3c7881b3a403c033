/*
 * Closed set of actions on the payment-method list: loading, refreshing, deleting one entry, and
 * choosing which card index to reveal.
 */
package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

sealed class PaymentsEvent {
    object LoadAccounts : PaymentsEvent()
    object Refresh : PaymentsEvent()
    data class DeleteAccount(val bankAccountObj: PaymentMethodObj) : PaymentsEvent()
    data class RevealCardIndex(val index: Int) : PaymentsEvent()
}
