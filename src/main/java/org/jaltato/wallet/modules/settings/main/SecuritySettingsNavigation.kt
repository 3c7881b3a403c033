package org.jaltato.wallet.modules.settings.main

import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromRight

/**
 * Lambda that navigates to security settings screen.
 */
internal class SecuritySettingsNavigation(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // Slides in from the right and passes no arguments to the security screen.
        navController.slideFromRight(R.id.securitySettingsFragment)
    }
}
