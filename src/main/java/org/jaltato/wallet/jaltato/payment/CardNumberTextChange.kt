package org.jaltato.wallet.jaltato.payment

import org.jaltato.wallet.jaltato.payment.models.Field
import org.jaltato.wallet.jaltato.payment.ui.PaymentEvent

/**
 * Forwards text for the field at index, dropping edits that exceed the card number length.
 */
internal class CardNumberTextChange(
    private val item: Field,
    private val fragment: PaymentFragment,
    private val index: Int
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        // Card numbers are limited to 16 characters; IBANs (not starting with a digit) are not
        if (item.contentType == "CARD_NUMBER" && text.length > 16) return
        // Here a 17-digit entry is rejected, but text starting with a letter passes at any length.
        if (item.contentType == "IBAN_OR_CARD_NUMBER" && text.firstOrNull()?.isDigit() == true && text.length > 16) return
        fragment.viewModel.onEvent(PaymentEvent.Text(index, text))
    }
}
