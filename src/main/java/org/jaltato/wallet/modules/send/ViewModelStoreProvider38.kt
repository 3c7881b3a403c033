/*
 * Supplies the ViewModelStore of a back stack entry that the Lazy resolves on first access.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function0

class ViewModelStoreProvider38(private val backStackEntryDelegate: Lazy<NavBackStackEntry>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Later calls read the same entry.
        return backStackEntryDelegate.value.viewModelStore
    }
}
