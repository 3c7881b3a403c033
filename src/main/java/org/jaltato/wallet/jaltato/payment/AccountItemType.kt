package org.jaltato.wallet.jaltato.payment

import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

@Suppress("LocalVariableName")
class AccountItemType(
    private val items: List<PaymentMethodObj>,
) : (Int) -> Any? {
    // Every item shares the default (null) content type
    override fun invoke(index: Int): Any? {
        // The lookup still throws when the index is out of range.
        items[index]
        return null
    }
}
