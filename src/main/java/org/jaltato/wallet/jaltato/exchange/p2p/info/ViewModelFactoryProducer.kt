/*
 * Chooses a view model factory: the lazily resolved owner's default factory if it has one,
 * otherwise the fragment's own.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(
        private val fragment: Fragment,
        private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {

        // Reading value resolves the lazy owner when the factory is requested, not at
        // construction, so the owner only has to be reachable by then.
        val viewModelOwner = ownerDelegate.value

        return when {
            viewModelOwner is HasDefaultViewModelProviderFactory -> {
                viewModelOwner.defaultViewModelProviderFactory
            }
            else -> {
                fragment.defaultViewModelProviderFactory
            }
        }
    }
}
