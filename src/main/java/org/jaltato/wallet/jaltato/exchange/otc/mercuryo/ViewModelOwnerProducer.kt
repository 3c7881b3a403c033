/*
 * Wraps an owner-producing lambda in a class; each call runs the lambda again and caches nothing.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner {
            return ownerProducer()
        }
    }
