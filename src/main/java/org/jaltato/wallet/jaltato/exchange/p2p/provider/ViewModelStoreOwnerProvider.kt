/*
 * Delegates to the wrapped producer on each call; nothing is cached here.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
