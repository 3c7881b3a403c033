package org.jaltato.wallet.jaltato.payment.ui

import org.jaltato.wallet.jaltato.payment.models.PaymentMethod

/**
 * Unlike CountryEvent, Init here needs a currency string argument.
 */
sealed class BankEvent {
    data class Init(val currency: String) : BankEvent()
    data class Set(val item: PaymentMethod) : BankEvent()
    data class Search(val search: String) : BankEvent()
    object ShowMore : BankEvent()
    object Done : BankEvent()
}
