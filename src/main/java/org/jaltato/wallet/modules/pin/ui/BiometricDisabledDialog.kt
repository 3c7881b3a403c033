package org.jaltato.wallet.modules.pin.ui

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R

/**
 * Tells that biometrics are locked after too many failed attempts; OK or a tap outside closes it.
 */
@Composable
fun BiometricDisabledDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.BiometricAuth_DialogTitle)) },
        text = { Text(stringResource(R.string.Unlock_BiometricsDisabled)) },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.Button_Ok)) }
        }
    )
}
