/*
 * Wraps a NavController as a no-argument function; each call slides the backupManagerFragment
 * destination in from the right.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromRight

/**
 * Lambda that navigates to backup manager screen.
 */
internal class BackupManagerNavigation(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.slideFromRight(R.id.backupManagerFragment)
    }
}
