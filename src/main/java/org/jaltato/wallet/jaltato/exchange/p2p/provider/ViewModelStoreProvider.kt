/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call forces that Lazy to
 * initialize.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
