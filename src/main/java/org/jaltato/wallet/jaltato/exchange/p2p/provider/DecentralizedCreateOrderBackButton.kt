/*
 * Renders a back-arrow icon button whose click pops the navigation back stack through
 * DecentralizedCreateOrderBack.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

@Composable
internal fun DecentralizedCreateOrderBackButton(
    navController: NavController
) {
    // A new callback lambda is built on each recomposition, capturing only navController.
    IconButton(onClick = DecentralizedCreateOrderBack(navController)) {
        // The auto-mirrored arrow flips direction in right-to-left layouts, and its size is fixed
        // at 24dp.
        Icon(
            imageVector = Icons.AutoMirrored.Default.ArrowBack,
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }
}
