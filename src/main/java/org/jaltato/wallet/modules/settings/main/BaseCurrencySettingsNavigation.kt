/*
 * Wraps a NavController as a no-argument function; each call slides the
 * baseCurrencySettingsFragment destination in from the right.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromRight

/**
 * Lambda that navigates to base currency settings screen.
 */
internal class BaseCurrencySettingsNavigation(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.slideFromRight(R.id.baseCurrencySettingsFragment)
    }
}
