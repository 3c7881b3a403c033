/*
 * Singleton function object that supplies a ViewModelProvider.Factory from PaymentModule on each
 * call.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.lifecycle.ViewModelProvider

internal object PaymentsFragmentViewModelFactory : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Each call constructs a new factory; nothing is cached.
        return PaymentModule.Factory()
    }

}
