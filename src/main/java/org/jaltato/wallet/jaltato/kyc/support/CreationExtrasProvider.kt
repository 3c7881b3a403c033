/*
 * Supplies view-model CreationExtras from the first available of three sources.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The explicit producer wins; otherwise reading the Lazy resolves the owner, whose default
        // extras apply only if it has a default factory, else Empty.
        return extrasProducer?.invoke() ?: (ownerDelegate.value
                    as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
