/*
 * Builds a ClientConfirmationViewModel from a key manager, a network manager and the app's atomic
 * swap manager, whatever model class is requested.
 */
package org.jaltato.wallet.jaltato.exchange.active

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

object ClientModule {
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ClientConfirmationViewModel(
                DexApiKeyManager(App.preferences),
                DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                App.atomicSwapManager
            ) as T
        }
    }
}
