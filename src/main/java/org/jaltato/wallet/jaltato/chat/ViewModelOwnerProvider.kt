/*
 * Delegates to the given producer, returning whatever owner it yields on each call.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
