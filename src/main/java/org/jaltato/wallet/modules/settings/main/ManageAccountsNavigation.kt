/*
 * Wraps a NavController as a no-argument function. It slides the manageAccountsFragment
 * destination in from the right, passing ManageAccountsModule.Mode.Manage under the "mode" key.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.modules.manageaccounts.ManageAccountsModule

/**
 * Lambda that navigates to manage accounts screen.
 */
internal class ManageAccountsNavigation(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.slideFromRight(
            R.id.manageAccountsFragment,
            bundleOf("mode" to ManageAccountsModule.Mode.Manage)
        )
    }
}
