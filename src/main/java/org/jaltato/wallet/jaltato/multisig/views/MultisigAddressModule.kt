package org.jaltato.wallet.jaltato.multisig.views

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App

object MultisigAddressModule {

    /** Makes the view model of the screen that creates, signs and deletes multisig addresses. */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MultisigAddressViewModel(App.accountManager, App.multiSigManager) as T
        }
    }
}
