/*
 * Returns the lazily resolved owner's view model store, forcing the owner's resolution on first
 * call.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
