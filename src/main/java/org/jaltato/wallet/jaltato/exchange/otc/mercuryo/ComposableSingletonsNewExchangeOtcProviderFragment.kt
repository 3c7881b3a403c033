/*
 * Keeps the back-button icon as one composable lambda inside an object, so every place that uses
 * it shares a single instance.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Back button icon used by the Mercuryo OTC provider screen.
 */
internal object ComposableSingletonsNewExchangeOtcProviderFragment {
    /**
     * contentDescription is fixed English text for accessibility services.
     */
    internal val backButtonIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = "back button",
            tint = ComposeAppTheme.colors.jacob
        )
    }
}
