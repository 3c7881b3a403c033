/*
 * Looks up, on each call, the back stack entry of a fixed navigation graph id through the
 * fragment's NavController.
 */
package org.jaltato.wallet.modules.send

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import kotlin.jvm.functions.Function0

class BackStackEntryProvider25(
    private val fragment: Fragment,
    private val navGraphId: Int
) : Function0<NavBackStackEntry> {
    override fun invoke(): NavBackStackEntry {
        // Throws when that graph is absent from the back stack.
        return fragment.findNavController().getBackStackEntry(navGraphId)
    }
}
