/*
 * Gives the lazily resolved back-stack entry's view-model store, so stored view models live as
 * long as that entry.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

class NavGraphViewModelStoreProvider10(private val backStackEntry: Lazy<NavBackStackEntry>) :  () -> ViewModelStore {
  override fun invoke() = backStackEntry.value.viewModelStore
}
