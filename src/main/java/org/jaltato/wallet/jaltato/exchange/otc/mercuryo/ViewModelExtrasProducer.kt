/*
 * Chooses the CreationExtras for a ViewModel in a fixed order: first the caller's producer, if one
 * is given and it returns non-null; then the owner's default extras; and otherwise an empty set.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class ViewModelExtrasProducer(
            private val extrasProducer: (() -> CreationExtras)?,
            private val ownerDelegate: Lazy<ViewModelStoreOwner>
        ) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val defaultViewModelCreationExtras = extrasProducer?.invoke()
        if (defaultViewModelCreationExtras != null) {
            return defaultViewModelCreationExtras
        }
        // The owner is resolved only when no explicit extras came back, so a working producer
        // never touches the lazy owner.
        val owner = ownerDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) {
            return (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        }
        // Owners without default extras get CreationExtras.Empty, so the result is never null.
        return CreationExtras.Empty
    }
}
