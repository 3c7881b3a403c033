package org.jaltato.wallet.modules.manageaccounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App

object ManageAccountsModule {

    /** What the accounts screen is opened for; passed to it under "mode". */
    enum class Mode {
        Manage
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ManageAccountsViewModel(App.accountManager) as T
        }
    }

    /** One account of the list: its name and whether it is the active one. */
    data class AccountViewItem(val id: String, val name: String, val active: Boolean)
}
