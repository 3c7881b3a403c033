/*
 * Provides the payment screens' view models through one ViewModelProvider factory. Each supported
 * view model gets a DexPaymentManager.Impl backed by a DexApiKeyManager over App.preferences.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.jaltato.payment.select.BankViewModel
import org.jaltato.wallet.jaltato.payment.select.CountryViewModel
import org.jaltato.wallet.jaltato.payment.select.CurrencyViewModel

object PaymentModule {

    class Factory : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A new manager is built lazily on each create call, so view models from separate
            // calls get separate managers. An unsupported class throws before any manager exists.
            val dexPaymentManager by lazy {
                DexPaymentManager.Impl(DexApiKeyManager(
                    App.preferences))
            }
            // Classes are matched by exact equality, so a subclass of a listed view model falls to
            // the else branch and throws.
            val vm: ViewModel = when {
                modelClass == PaymentsViewModel::class.java -> PaymentsViewModel(dexPaymentManager)
                modelClass == PaymentViewModel::class.java -> PaymentViewModel(dexPaymentManager)
                modelClass == CountryViewModel::class.java -> CountryViewModel(dexPaymentManager)
                modelClass == CurrencyViewModel::class.java -> CurrencyViewModel(dexPaymentManager)
                modelClass == BankViewModel::class.java -> BankViewModel(dexPaymentManager)
                else -> throw IllegalArgumentException()
            }
            // Each branch builds an instance of the requested class, so the cast back to T holds
            // despite type erasure.
            @Suppress("UNCHECKED_CAST")
            return vm as T
        }
    }
}
