/*
 * Draws a count badge with white microSB text on a lucian background, at least 20 by 20 dp with a
 * 10 dp corner radius.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun BadgeCount(
    modifier: Modifier = Modifier,
    text: String,
) {
    // Background comes before padding, so the coloured shape includes the 6/2 dp padding. At the
    // default font scale, one character and a 13 sp line height stay under the minimums, giving a
    // 20 dp circle; longer text widens it into a pill.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = 20.dp, minHeight = 20.dp)
            .background(ComposeAppTheme.colors.lucian, RoundedCornerShape(10.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = ComposeAppTheme.colors.white,
            style = ComposeAppTheme.typography.microSB,
            maxLines = 1,
        )
    }
}
