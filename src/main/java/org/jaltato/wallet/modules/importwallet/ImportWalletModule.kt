/*
 * Builds ImportWalletViewModel from the app-wide account factory, the create-account service and
 * the exchanger key manager.
 */
package org.jaltato.wallet.modules.importwallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.createaccount.CreateAccountModule

object ImportWalletModule {

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The !! throws if App has no account factory when the screen is opened.
            return ImportWalletViewModel(
                App.accountFactoryNullable!!,
                CreateAccountModule.service(),
                App.dexApiKeyManager,
            ) as T
        }
    }
}
