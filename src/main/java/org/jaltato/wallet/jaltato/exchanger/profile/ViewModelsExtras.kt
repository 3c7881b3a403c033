/*
 * Resolves the CreationExtras for a lazily obtained view model, trying an explicit producer first.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

private class ViewModelsExtras(private val extrasProducer: (() -> CreationExtras)?,
                               private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
        Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The caller's producer wins when it is given. Otherwise the owner's default extras are
        // used if it has a default factory, and otherwise CreationExtras.Empty. Only the fallback
        // path reads the lazy owner.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
    }

}
