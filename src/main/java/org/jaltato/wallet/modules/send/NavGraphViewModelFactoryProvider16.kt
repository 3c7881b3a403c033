/*
 * Hands out the default view-model factory of the back-stack entry, which the lazy resolves on
 * first call.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

class NavGraphViewModelFactoryProvider16(private val backStackEntry: Lazy<NavBackStackEntry>) :  () -> ViewModelProvider.Factory {
  override fun invoke() = backStackEntry.value.defaultViewModelProviderFactory
}
