/*
 * Draws a primary button in the theme's blue with white content. Its label stays on one ellipsized
 * line, and while isLoading is set a small grey spinner and an 8 dp gap come before the label.
 */
package org.jaltato.wallet.modules.swap.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimary
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryDefaults

/**
 * Primary button that asks for a token allowance. While isLoading is set it shows a spinner in
 * front of the text.
 */
@Composable
fun ApproveButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    isLoading: Boolean = false,
) {
    // Only enabled controls whether taps are accepted; isLoading changes only what is drawn.
    ButtonPrimary(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonPrimaryDefaults.textButtonColors(
            backgroundColor = ComposeAppTheme.colors.issykBlue,
            contentColor = ComposeAppTheme.colors.white,
        ),
    ) {
        // Centered vertically so the 16 dp spinner lines up with the text.
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = ComposeAppTheme.colors.grey,
                    strokeWidth = 2.dp
                )
                // Added only together with the spinner, so the label is not indented when idle.
                Spacer(Modifier.width(8.dp))
            }
            // maxLines 1 with an ellipsis keeps long labels on a single line, cut at the end.
            Text(
                text = text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = ComposeAppTheme.typography.headline2,
            )
        }
    }
}
