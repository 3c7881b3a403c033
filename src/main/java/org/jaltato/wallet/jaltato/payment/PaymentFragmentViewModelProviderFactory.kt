package org.jaltato.wallet.jaltato.payment

import androidx.lifecycle.ViewModelProvider

/**
 * Yields a PaymentModule.Factory on each call, without consulting owner or fragment defaults.
 */
internal object PaymentFragmentViewModelProviderFactory : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return PaymentModule.Factory()
    }
}
