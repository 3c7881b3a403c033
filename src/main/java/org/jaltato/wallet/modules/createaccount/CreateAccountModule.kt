package org.jaltato.wallet.modules.createaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.managers.WalletManager

object CreateAccountModule {

    /** The service that stores a new account and enables its wallets in the app's managers. */
    fun service() = CreateAccountService(App.accountManager, App.walletManager as WalletManager, App.coinManager)

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CreateAccountViewModel(App.accountFactoryNullable!!, service()) as T
        }
    }
}
