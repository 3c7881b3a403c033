/*
 * Singleton factory source that ignores any owner or fragment and returns a new
 * PaymentModule.Factory on each call.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.ViewModelProvider.Factory

import org.jaltato.wallet.jaltato.payment.PaymentModule

/**
 * Return view model factory for BankDialogFragment
 */
internal object BankDialogFragmentViewModelFactoryProvider : () -> Factory {
    override fun invoke(): Factory {
        return PaymentModule.Factory()
    }

}
