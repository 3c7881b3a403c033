/*
 * Builds the CreationExtras for a BankDialogFragment view model lookup by trying three sources in
 * a fixed order and returning the first one available.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Return default creation extras for BankDialogFragment
 */
internal class BankDialogFragmentCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A non-null extrasProducer always wins, and the lazy owner is then never resolved.
        // Otherwise the owner's default extras are used if it implements
        // HasDefaultViewModelProviderFactory, else CreationExtras.Empty.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }

}
