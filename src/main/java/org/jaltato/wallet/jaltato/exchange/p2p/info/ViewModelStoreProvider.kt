/*
 * Returns the viewModelStore of the owner held in a Lazy, so the owner is resolved only on the
 * first call.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProvider constructor(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
