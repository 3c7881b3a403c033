/*
 * Supplies the CreationExtras for a view model lookup. Extras from the caller's producer win, then
 * the lazily resolved owner's defaults, then an empty set.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CurrencyDialogFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val factoryPromise = extrasProducer
        // A null producer and a producer that returns null both lead to the fallback.
        val extras = factoryPromise?.invoke()

        // Falls back to the owner's default extras when none are supplied
        return if (extras != null) {
            extras
        } else {
            // The lazy owner is resolved only on this path, so supplied extras never force it into
            // existence.
            val owner = ownerDelegate.value
            if ((owner is HasDefaultViewModelProviderFactory)) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
