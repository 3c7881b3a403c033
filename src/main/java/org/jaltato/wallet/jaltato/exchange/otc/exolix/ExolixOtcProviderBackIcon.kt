/*
 * Composable lambda that draws the ic_back drawable in the theme's jacob color. It has a fixed
 * English content description for accessibility services.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

val exolixOtcProviderBackIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_back),
        contentDescription = "back button",
        tint = ComposeAppTheme.colors.jacob
    )
}
