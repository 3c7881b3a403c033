/*
 * Builds the exchanger info view model from an optional exchanger object and a network manager
 * whose key manager reads the app-wide preferences. Each model it creates starts its own info
 * request.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

object InfoProviderModule {

    class Factory(var exchangerObj: ExchangerObj? = null) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return InfoProviderViewModel(exchangerObj, DexNetworkManager.Impl(DexApiKeyManager(App.preferences))) as T
        }
    }
}
