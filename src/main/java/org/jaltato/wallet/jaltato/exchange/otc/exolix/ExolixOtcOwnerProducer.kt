/*
 * Forwards each call to the wrapped owner function, running it again each time without caching.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.lifecycle.ViewModelStoreOwner

private class ExolixOtcOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
