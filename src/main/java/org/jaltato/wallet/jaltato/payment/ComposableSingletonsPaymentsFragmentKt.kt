/*
 * Keeps a single delete-icon composable for the payments screen, created once when the object is
 * first accessed and reused wherever it is placed.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

internal object `ComposableSingletons$PaymentsFragmentKt` {

    // Delete (trash) icon.
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(
        key = 1507408230,
        tracked = false,
        block = @Composable {
            // The icon is fixed at 22 by 22 dp and tinted with the theme's white through a color
            // filter, so the drawable's own colors are replaced.
            Image(
                painter = painterResource(id = R.drawable.ic_trash),
                contentDescription = "delete",
                modifier = Modifier.width(22.dp).height(22.dp),
                colorFilter = ColorFilter.tint(ComposeAppTheme.colors.white)
            )
        }
    ) as @Composable () -> Unit
}
