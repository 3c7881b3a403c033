/*
 * Supplies the toolbar navigation icon. Clicking it pops the navigation back stack through
 * PopBackStackClick.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import org.jaltato.wallet.R

// Toolbar navigation: back button
internal class DecentralizedCreateOrderBackButton(private val navController: NavController) :
    @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // A new PopBackStackClick is built on each recomposition. It holds only the controller, so
        // every instance acts the same.
        IconButton(onClick = PopBackStackClick(navController)) {
            // The content description gives accessibility services a spoken label for the icon.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_left_v2),
                contentDescription = "Back"
            )
        }
    }
}
