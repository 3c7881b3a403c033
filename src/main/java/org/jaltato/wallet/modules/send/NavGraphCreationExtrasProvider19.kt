/*
 * Returns the caller's creation extras when the producer exists and yields non-null. Only
 * otherwise does it resolve the lazy back-stack entry and use its default extras.
 */
package org.jaltato.wallet.modules.send

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

class NavGraphCreationExtrasProvider19(private val extrasProducer: (() -> CreationExtras?)?, private val backStackEntry: Lazy<NavBackStackEntry>) :  () -> CreationExtras {
  override fun invoke() = extrasProducer?.invoke() ?: backStackEntry.value.defaultViewModelCreationExtras
}
