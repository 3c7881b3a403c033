/*
 * Picks the ViewModelProvider.Factory for a fragment's lazily resolved view model store owner.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private class ViewModelsFactory(private val thisViewModels: Fragment,
                                private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
        Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Uses the owner's own default factory when it provides one, and otherwise falls back to
        // the fragment's default factory. Reading the owner here forces the lazy delegate to
        // resolve.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: thisViewModels.defaultViewModelProviderFactory
    }

}
