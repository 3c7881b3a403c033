/*
 * Builds the view model for the fiat exchange confirmation screen, wiring it to the stored DEX API
 * key, a network manager, the shared exchange service and the atomic swap manager. modelClass is
 * not consulted, and the `!!` means creation throws if no API key has been saved.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.atomicswap.AtomicSwapManager
import org.jaltato.wallet.jaltato.exchanger.JaltaToService
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.main.MainModule

object DexFiatModule {

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DexFiatConfirmViewModel(
                DexApiKeyManager(App.preferences).loadDexApiKey()!!,
                DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                MainModule.jaltaToService,
                App.atomicSwapManager
            ) as T
        }
    }

}
