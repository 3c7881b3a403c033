/*
 * Supplies the ViewModel factory lazily: each call reads the owner from the shared lazy delegate
 * and uses that owner's default factory when it has one, and otherwise the fragment's default
 * factory.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class DefaultViewModelFactoryProducer(
            private val thisViewModels: Fragment,
            private val ownerDelegate: Lazy<ViewModelStoreOwner>
        ) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy value here, not in the constructor, puts off resolving the owner until
        // a factory is first asked for.
        val owner = ownerDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) {
            return owner.defaultViewModelProviderFactory ?: thisViewModels.defaultViewModelProviderFactory
        }
        return thisViewModels.defaultViewModelProviderFactory
    }
}
