/*
 * Supplies a view model's CreationExtras: extras from the optional producer take priority,
 * otherwise the lazily resolved owner's default extras, otherwise an empty set.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val extrasFromProducer = extrasProducer?.invoke()
        if (extrasFromProducer != null) {
            return extrasFromProducer
        }

        // The owner is only resolved when no explicit extras were produced
        val viewModelOwner = ownerDelegate.value

        // Owners without a default factory have no default extras, so CreationExtras.Empty is
        // returned instead of failing.
        return if (viewModelOwner is HasDefaultViewModelProviderFactory) {
            viewModelOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
