/*
 * Lays out a send form as a full-screen column on the theme's background. An app bar shows the
 * title as a plain string, and its back button calls onCloseClick. Below the bar, the caller's
 * content goes into a scrolling column.
 */
package org.jaltato.wallet.modules.send

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton

/** The frame of every send form: a bar with [title] and a back button, then [content]. */
@Composable
fun SendScreen(
    title: String,
    onCloseClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
        AppBar(
            title = TranslatableString.PlainString(title),
            navigationIcon = { HsBackButton(onClick = onCloseClick) }
        )
        // The scroll modifier is on this inner column, so only the form content scrolls and the
        // app bar stays fixed above it. rememberScrollState keeps the scroll offset across
        // recompositions.
        Column(Modifier.verticalScroll(rememberScrollState()), content = content)
    }
}
