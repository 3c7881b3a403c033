/*
 * Each call finds the navigation graph's back-stack entry through the fragment's nav controller,
 * which throws if that graph isn't on the stack.
 */
package org.jaltato.wallet.modules.send

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavGraphBackStackEntryProvider13(private val fragment: Fragment, private val navGraphId: Int) :  () -> NavBackStackEntry {
  override fun invoke() = fragment.findNavController().getBackStackEntry(navGraphId)
}
