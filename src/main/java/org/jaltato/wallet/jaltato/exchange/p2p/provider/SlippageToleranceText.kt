/*
 * Renders one slippage value in semibold text with a percent sign appended, fixed padding and the
 * colour the caller passes.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun SlippageToleranceText(
    item: String,
    colorText: Color
) {
    // The item is shown exactly as given, so "0.5" appears as "0.5%", with no parsing or rounding.
    Text(
        text = "$item%",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        color = colorText,
        fontWeight = FontWeight.SemiBold
    )
}
