/*
 * Wraps an owner-producing lambda as a Function0 and calls it anew on every invoke without caching
 * the owner.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelsOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
        Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }

}
