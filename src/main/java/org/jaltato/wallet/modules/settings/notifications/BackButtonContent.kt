/*
 * Provides a back button as a composable function object; a tap pops the current destination off
 * the given NavController's back stack.
 */
package org.jaltato.wallet.modules.settings.notifications

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import org.jaltato.wallet.ui.compose.components.HsBackButton

class BackButtonContent(
    private val navController: NavController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        HsBackButton(
            onClick = { navController.popBackStack() }
        )
    }
}
