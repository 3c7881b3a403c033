/*
 * Draws a back button whose tap pops the current destination off the supplied NavController's back
 * stack.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import org.jaltato.wallet.ui.compose.components.HsBackButton

@Composable
fun BackButtonContent(navController: NavController) {
 HsBackButton(onClick = {navController.popBackStack()})
}
