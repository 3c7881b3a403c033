/*
 * Draws a back-arrow icon button whose click runs DecentralizedCreateOrderBackAction, so a tap
 * pops the navigation back stack.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class DecentralizedCreateOrderScreenIconButton(
    private val navController: NavController,
) {

    @Composable
    fun Content() {
        // The icon has a null content description, so accessibility services get no label for it.
        IconButton(
            onClick = DecentralizedCreateOrderBackAction(
                navController
            ),
            content = { Icon(Icons.Filled.ArrowBack, contentDescription = null) })
    }
}
