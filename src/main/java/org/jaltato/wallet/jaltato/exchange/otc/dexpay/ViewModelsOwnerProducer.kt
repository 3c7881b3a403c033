/*
 * Adapts another ViewModelStoreOwner producer, forwarding each invocation to it.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer : Function0<ViewModelStoreOwner> {

    private val ownerProducer: Function0<ViewModelStoreOwner>

    constructor(ownerProducer: Function0<ViewModelStoreOwner>) {
        this.ownerProducer = ownerProducer
    }
    /**
     * Each call runs ownerProducer again, and nothing is cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
