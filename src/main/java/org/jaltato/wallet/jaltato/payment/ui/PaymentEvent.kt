/*
 * Closed set of actions for changing one payment method, each carrying the value it sets. Because
 * the class is sealed, a when over PaymentEvent can cover every case without an else branch.
 */
package org.jaltato.wallet.jaltato.payment.ui

import java.math.BigDecimal

import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

sealed class PaymentEvent {
    object SaveAccount : PaymentEvent()
    data class LoadCurrency(val currency: String) : PaymentEvent()
    data class LoadAccount(val bankAccount: PaymentMethodObj) : PaymentEvent()
    data class Balance(val balance: BigDecimal?) : PaymentEvent()
    data class Payment(val payment: PaymentMethod) : PaymentEvent()
    data class Currency(val currency: FlagObj) : PaymentEvent()
    data class Country(val country: FlagObj) : PaymentEvent()
    /**
     * Image and Text both pair an Int index with a string, so the index tells apart events aimed
     * at different positions.
     */
    data class Image(val index: Int, val card: String) : PaymentEvent()
    data class Text(val index: Int, val text: String) : PaymentEvent()
}
