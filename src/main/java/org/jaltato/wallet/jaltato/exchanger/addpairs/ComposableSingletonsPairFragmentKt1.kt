/*
 * Holds a reusable composable lambda that draws the close drawable as an icon in a fixed blue
 * tint, labelled "back button" for accessibility.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R

internal val ComposableSingletonsPairFragmentKt1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_close),
        contentDescription = "back button",
        tint = Color(0xFF3354A5)
    )
}
