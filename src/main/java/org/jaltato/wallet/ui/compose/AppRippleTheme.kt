/*
 * Supplies a ripple theme whose color follows system dark mode, white or black, while its alpha is
 * always fixed to black-on-light values.
 */
package org.jaltato.wallet.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object AppRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor() = RippleTheme.defaultRippleColor(
        if (isSystemInDarkTheme()) Color.White else Color.Black,
        true
    )

    /**
     * Alpha ignores dark mode, so ripple opacities stay the same in both themes.
     */
    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleTheme.defaultRippleAlpha(
        Color.Black,
        true
    )
}
