/*
 * Supplies the CreationExtras used when a view model is created from a lazily resolved owner.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /**
     * Precedence is the explicit producer, then the owner's default extras if it has a default
     * factory, else CreationExtras.Empty.
     */
    override fun invoke(): CreationExtras = (extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras) ?: CreationExtras.Empty
}
