/*
 * A stateless singleton producer that calls PaymentModule.Factory() on each invocation to supply
 * the view model factory.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.jaltato.payment.PaymentModule

internal object CurrencyDialogFragmentPaymentFactoryProducer : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = PaymentModule.Factory()
}
