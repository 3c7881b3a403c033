/*
 * Wraps a NavController as a no-argument function; each call slides the appearanceFragment
 * destination in from the right.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromRight

/**
 * Lambda that navigates to appearance settings screen.
 */
internal class AppearanceSettingsNavigation(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.slideFromRight(R.id.appearanceFragment)
    }
}
