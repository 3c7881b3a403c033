/*
 * Builds the profile screen's view model from a network manager and a key manager, both over the
 * app's shared preferences.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

object ProfileModule {

    class Factory() : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Two separate key manager instances are created over the same preferences.
            return ProfileViewModel(
                DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                DexApiKeyManager(App.preferences)
            ) as T
        }
    }
}
