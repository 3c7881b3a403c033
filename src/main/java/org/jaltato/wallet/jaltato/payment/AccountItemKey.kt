/*
 * Adapts a key function of index and account to an index-only form by first looking up the account
 * at that index in the list.
 */
package org.jaltato.wallet.jaltato.payment

import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj

@Suppress("LocalVariableName")
class AccountItemKey(
    private val key: (index: Int, item: PaymentMethodObj) -> Any,
    private val items: List<PaymentMethodObj>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
