/*
 * Forwards each call to the wrapped producer, so the owner is looked up anew every time rather
 * than cached.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
