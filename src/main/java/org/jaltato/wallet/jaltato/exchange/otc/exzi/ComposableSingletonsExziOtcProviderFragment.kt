/*
 * Holds the back icon as one composable lambda, tinted with the theme's jacob colour.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Back button icon used by the Exzi OTC provider screen.
 */
internal object ComposableSingletonsExziOtcProviderFragment {
  /**
   * As a val, this is one lambda instance that is shared across recompositions.
   */
  internal val backButtonIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.ic_back),
      contentDescription = "back button",
      tint = ComposeAppTheme.colors.jacob
    )
  }
}
