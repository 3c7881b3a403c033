/*
 * Shows a single line of caller-supplied text in ComposeAppTheme's caption style and issykBlue
 * colour, passing the caller's modifier straight through to Text.
 */
package org.jaltato.module.ui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun dex_caption_blue(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = ComposeAppTheme.colors.issykBlue,
        style = ComposeAppTheme.typography.caption,
    )
}
