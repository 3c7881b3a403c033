/*
 * Maps an exchange order status string to a theme color. Pending stages get yellowL, COMPLETED
 * gets greenL, and expired, canceled, failed or disputed orders get redL.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun StatusColor(s: String?): Color {
    // A null status, or any status not listed here, gets oz, the same color as the row's label, so
    // it signals neither progress nor failure.
    return when (s) {
        "NEW" -> ComposeAppTheme.colors.yellowL
        "WAIT_EXCHANGER_TRANSFER" -> ComposeAppTheme.colors.yellowL
        "CLIENT_TRANSACTION_VERIFY" -> ComposeAppTheme.colors.yellowL
        "WAIT_EXCHANGER_VERIFY" -> ComposeAppTheme.colors.yellowL
        "EXCHANGER_TRANSACTION_VERIFY" -> ComposeAppTheme.colors.yellowL
        "VERIFIED" -> ComposeAppTheme.colors.yellowL
        "COMPLETED" -> ComposeAppTheme.colors.greenL
        "EXPIRED" -> ComposeAppTheme.colors.redL
        "CANCELED" -> ComposeAppTheme.colors.redL
        "CLIENT_TRANSACTION_FAILED" -> ComposeAppTheme.colors.redL
        "EXCHANGER_TRANSACTION_FAILED" -> ComposeAppTheme.colors.redL
        "DISPUTE" -> ComposeAppTheme.colors.redL
        else-> ComposeAppTheme.colors.oz
    }
}
