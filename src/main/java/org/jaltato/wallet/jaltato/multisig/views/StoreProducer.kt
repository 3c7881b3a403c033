/*
 * Returns the view model store of the lazily resolved owner. The owner is resolved the first time
 * this is invoked.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class StoreProducer(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
