/*
 * Produces the CreationExtras for a view model lookup. An explicitly given producer always wins;
 * otherwise the owner's default extras are used, or empty extras if the owner has none.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsExtrasProducer : Function0<CreationExtras> {

    private val extrasProducer: Function0<CreationExtras>?
    private val owner: Lazy<ViewModelStoreOwner>

    constructor(extrasProducer: Function0<CreationExtras>?, owner: Lazy<ViewModelStoreOwner>) {
        this.extrasProducer = extrasProducer
        this.owner = owner
    }

    override fun invoke(): CreationExtras {
        // Copying the property into a local lets the null check smart-cast it to a callable.
        val extrasProducer = extrasProducer
        return if (extrasProducer != null) {
            extrasProducer()
        } else {
            // Fall back to the owner's default extras, or empty ones
            val owner = owner.value
            // Owners that are only a ViewModelStoreOwner get CreationExtras.Empty.
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
            else CreationExtras.Empty
        }
    }
}
