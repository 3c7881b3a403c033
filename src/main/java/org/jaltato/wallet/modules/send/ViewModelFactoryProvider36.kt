/*
 * Supplies the default ViewModel factory of a back stack entry that the Lazy resolves on first
 * access.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function0

class ViewModelFactoryProvider36(private val backStackEntryDelegate: Lazy<NavBackStackEntry>) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Later calls read the same resolved entry.
        return backStackEntryDelegate.value.defaultViewModelProviderFactory
    }
}
