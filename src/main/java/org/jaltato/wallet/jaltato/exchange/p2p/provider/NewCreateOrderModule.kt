/*
 * Builds the view model for the exchange provider screen from app-wide singletons held by App and
 * from network and payment managers built over the stored Dex API key.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager

object NewCreateOrderModule {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Each manager gets its own DexApiKeyManager over the same App.preferences, and the
            // key is also loaded once here and passed in directly.
            return NewExchangeProviderViewModel(
                DexApiKeyManager(App.preferences).loadDexApiKey(),
                DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                adapterManager = App.adapterManager,
                marketKit = App.marketKit,
                dexPaymentManager = DexPaymentManager.Impl(DexApiKeyManager(App.preferences)),
                atomicSwapManager = App.atomicSwapManager
            ) as T
        }
    }

}
