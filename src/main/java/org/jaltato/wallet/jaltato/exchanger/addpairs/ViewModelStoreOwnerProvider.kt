/*
 * Calls the wrapped producer anew on each invocation without caching its owner.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
