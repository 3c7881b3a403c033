/*
 * Provides a reusable composable lambda that draws the back drawable as an icon tinted with the
 * theme's jacob colour.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

val backButtonIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.ic_back),
        "back button",
        tint = ComposeAppTheme.colors.jacob
    )
}
