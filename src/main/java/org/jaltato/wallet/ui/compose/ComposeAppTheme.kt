/*
 * Applies the app theme to a Compose subtree: ComposeAppTheme picks darkPalette or lightPalette,
 * maps a few of its roles onto Material colours, and provides the palette and a fresh Typography
 * through static composition locals before running MaterialTheme around the content. The
 * ComposeAppTheme object reads those locals back, so its colors and typography reflect the chosen
 * theme only inside that subtree and fall back to lightPalette and a default Typography elsewhere.
 */
package org.jaltato.wallet.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A static local recomposes the whole provided subtree when its value changes instead of tracking
 * individual readers, which suits a theme that rarely switches.
 */
private val LocalColors = staticCompositionLocalOf { lightPalette }
private val LocalTypography = staticCompositionLocalOf { Typography() }

@Composable
fun ComposeAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) darkPalette else lightPalette
    // Both branches pass the same role mapping; only darkColors versus lightColors differs, and
    // that choice sets Material's isLight flag.
    val materialColors = if (darkTheme) {
        darkColors(
            primary = colors.jacob,
            secondary = colors.jacob,
            background = colors.tyler,
            surface = colors.lawrence,
            error = colors.lucian,
            onPrimary = colors.white,
            onSecondary = colors.white,
            onBackground = colors.leah,
            onSurface = colors.leah,
        )
    } else {
        lightColors(
            primary = colors.jacob,
            secondary = colors.jacob,
            background = colors.tyler,
            surface = colors.lawrence,
            error = colors.lucian,
            onPrimary = colors.white,
            onSecondary = colors.white,
            onBackground = colors.leah,
            onSurface = colors.leah,
        )
    }

    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypography provides Typography(),
    ) {
        MaterialTheme(
            colors = materialColors,
            content = content,
        )
    }
}

object ComposeAppTheme {
    val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current

    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current
}
