/*
 * Returns the view model store of the owner, resolving the Lazy on first call and reusing that
 * owner afterwards.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
