package org.jaltato.wallet.jaltato.multisig.views

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App

object MultisigTransactionModule {

    /** Makes the view model of the screen listing one address's pending transactions. */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MultisigTransactionViewModel(App.accountManager, App.multiSigManager) as T
        }
    }
}
