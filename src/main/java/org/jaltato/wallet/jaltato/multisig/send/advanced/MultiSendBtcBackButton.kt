/*
 * Draws the shared back button, which pops the navigation back stack one entry when tapped.
 */
package org.jaltato.wallet.jaltato.multisig.send.advanced

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import org.jaltato.wallet.ui.compose.components.HsBackButton

class MultiSendBtcBackButton(private val navController: NavHostController) {

    @Composable
    operator fun invoke() {
        HsBackButton { navController.popBackStack() }
    }
}
