/*
 * Supplies the CreationExtras for a ViewModel lookup. Explicit extras are used first, then the
 * lazily held owner's defaults, and empty extras otherwise.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class ExolixOtcCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    /**
     * Reading ownerDelegate.value resolves the lazy owner, so this runs only after explicit extras
     * come back null.
     */
    override fun invoke(): CreationExtras {
        // Explicit extras first, then the owner's defaults, otherwise empty extras.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
