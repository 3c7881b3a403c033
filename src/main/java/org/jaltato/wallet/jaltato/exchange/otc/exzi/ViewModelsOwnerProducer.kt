/*
 * Casts the given producer's result to ViewModelStoreOwner; any other result type throws
 * ClassCastException.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer(
    private val ownerProducer: () -> Any,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
