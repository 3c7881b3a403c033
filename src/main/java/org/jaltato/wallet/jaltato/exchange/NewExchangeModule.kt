/*
 * Builds the view model for the exchange screen. The factory ignores the requested class and
 * always returns a NewExchangeMainViewModel, wired to the shared service, the account manager, a
 * DEX network manager keyed from stored preferences, and an OTC network manager.
 */
package org.jaltato.wallet.jaltato.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.exchange.otc.network.OtcNetworkManager
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.main.MainModule

object NewExchangeModule {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Each call to create builds new network managers. The unchecked cast holds only when
            // the caller asks for NewExchangeMainViewModel or one of its supertypes.
            return NewExchangeMainViewModel(
                MainModule.jaltaToService,
                App.accountManager,
                DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                OtcNetworkManager()
            ) as T
        }
    }
}
