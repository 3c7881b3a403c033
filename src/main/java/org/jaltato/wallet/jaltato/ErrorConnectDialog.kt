/*
 * Shows a modal warning dialog with a title, a connection-error message and two text actions,
 * Cancel and Reconnect, placed at the end of a row. The caller supplies both actions. Dismissing
 * the dialog by back press or by tapping outside runs the same callback as Cancel, so the caller
 * only ever sees two outcomes.
 */
package org.jaltato.wallet.jaltato

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.body_blueD
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.title3_leah

@Composable
fun ErrorConnectDialog(
    onRateClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    // Dialog stays on screen while it is composed, so the caller must stop composing it in its
    // callbacks for it to close.
    Dialog(onDismissRequest = onCancelClick,) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(color = ComposeAppTheme.colors.lawrence)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            title3_leah(
                text = stringResource(id = R.string.Alert_TitleWarning)
            )
            Spacer(modifier = Modifier.height(8.dp))
            body_leah(
                text = stringResource(id = R.string.ConnectError)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                body_blueD(
                    text = stringResource(id = R.string.cancel),
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .clickable(
                            onClick = { onCancelClick() }
                        )

                )
                // Reconnect is the only path to onRateClick, since any dismissal goes to
                // onCancelClick.
                body_blueD(
                    text = stringResource(id = R.string.Reconnect),
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .clickable(
                            onClick = { onRateClick() }
                        )

                )
            }
        }
    }
}

@Preview
@Composable
private fun Preview_RateApp() {
    // The dialog reads its background colour from ComposeAppTheme, so the preview must be wrapped
    // in it. No-op callbacks are enough for rendering.
    ComposeAppTheme {
        ErrorConnectDialog(
            {},
            {}
        )
    }
}
