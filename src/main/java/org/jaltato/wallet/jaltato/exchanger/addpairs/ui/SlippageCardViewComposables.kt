/*
 * Holds a composable slot lambda that draws the add drawable as a tinted icon.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R

/**
 * The tint is a fixed opaque ARGB literal, so the icon ignores the surrounding content color.
 */
val slippageAddIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.ic_add),
        contentDescription = "add button",
        tint = Color(0xFF3354A5)
    )
}
