/*
 * Draws a full-area placeholder for an empty list: an icon inside a tinted circle, with a centred
 * grey message below it.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun ListEmptyView(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes icon: Int,
) {
    // Fills the parent and centres its content both ways; the 48dp side padding narrows the width
    // the message wraps in, so long text breaks into centred lines.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 100dp circle filled with steel10 that holds the 48dp icon in its centre.
        Box(
            modifier = Modifier
                .size(100.dp)
                .background(ComposeAppTheme.colors.steel10, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The icon reuses the message as its description and is tinted grey, whatever colors
            // the drawable holds.
            Icon(
                painter = painterResource(icon),
                contentDescription = text,
                modifier = Modifier.size(48.dp),
                tint = ComposeAppTheme.colors.grey,
            )
        }
        Spacer(Modifier.height(32.dp))
        subhead2_grey(
            text = text,
            textAlign = TextAlign.Center,
        )
    }
}
