/*
 * Each factory ignores modelClass and always returns one fixed view model built from the App-wide
 * managers. A factory must therefore be asked only for its own view model class. FactoryAddress
 * builds the same view model as MultisigAddressModule.Factory.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App

/**
 * Factories of the multisig screens' view models, over the active account and the multisig
 * service.
 */
object MultisigModule {

    class Factory : ViewModelProvider.Factory {
        /**
         * The cast to T is unchecked, because create must return the caller's generic type and
         * erasure leaves nothing to test against at runtime.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this screen also gets the currency manager.
            return MultisigViewModel(App.accountManager, App.multiSigManager, App.currencyManager) as T
        }
    }

    class FactoryAddress : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MultisigAddressViewModel(App.accountManager, App.multiSigManager) as T
        }
    }

    class FactoryTransaction : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MultisigTransactionViewModel(App.accountManager, App.multiSigManager) as T
        }
    }
}
