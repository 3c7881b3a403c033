/*
 * Chooses the ViewModelProvider.Factory for a view model lookup. It uses the owner's own default
 * factory when the owner offers one, and otherwise the fragment's default factory.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsFactoryProducer : Function0<ViewModelProvider.Factory> {
    private val fragment: Fragment
    private val owner: Lazy<ViewModelStoreOwner>

    constructor(fragment: Fragment, owner: Lazy<ViewModelStoreOwner>) {
        this.fragment = fragment
        this.owner = owner
    }

    /**
     * The explicit cast is needed because owner.value cannot be smart-cast. Both reads still
     * return the same owner from the Lazy.
     */
    override fun invoke(): ViewModelProvider.Factory =
        if (owner.value is HasDefaultViewModelProviderFactory) (owner.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
        else fragment.defaultViewModelProviderFactory!!
}
