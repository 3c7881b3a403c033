/*
 * Collects an e-mail address in a modal dialog and reports the user's choice through three
 * separate callbacks. The typed text lives in saveable state, and each recomposition derives the
 * trimmed text and its validity from it. The field's error outline and the OK button both read
 * those derived values, so OK itself does no checking: it can only fire once the value already
 * matched.
 */
package org.jaltato.wallet.jaltato.exchange.otc.ui

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault

/**
 * Asks for the e-mail address the OTC provider needs. OK is enabled only for a well-formed
 * address and hands it over trimmed; Cancel and dismissing the dialog only report the action.
 */
@Composable
fun EmailAlertDialog(
    onDismiss: () -> Unit,
    onCancelClick: () -> Unit,
    onOkClick: (String) -> Unit
) {
    // rememberSaveable keeps the raw, untrimmed text across recomposition and configuration
    // changes, and the field shows it exactly as typed.
    var email by rememberSaveable { mutableStateOf("") }
    val trimmed = email.trim()
    // A blank field is invalid without running the pattern; matches() requires the whole trimmed
    // text to be an address, not merely contain one.
    val valid = trimmed.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()

    // Tapping outside or pressing back goes to onDismiss, which is a separate callback from
    // onCancelClick.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeAppTheme.colors.lawrence, RoundedCornerShape(16.dp))
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(R.string.email),
                style = ComposeAppTheme.typography.headline2,
                color = ComposeAppTheme.colors.leah
            )
            Spacer(Modifier.height(12.dp))
            // isError stays false while the field is blank, so an empty dialog keeps a neutral
            // outline and only a non-empty, malformed value turns red.
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                isError = trimmed.isNotEmpty() && !valid,
                textStyle = ComposeAppTheme.typography.body,
                placeholder = {
                    Text(
                        text = stringResource(R.string.email),
                        style = ComposeAppTheme.typography.body,
                        color = ComposeAppTheme.colors.grey50
                    )
                },
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = ComposeAppTheme.colors.leah,
                    cursorColor = ComposeAppTheme.colors.jacob,
                    focusedBorderColor = ComposeAppTheme.colors.yellowD,
                    unfocusedBorderColor = ComposeAppTheme.colors.steel20
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done
                )
            )
            Spacer(Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Cancel passes no text, whatever has been typed.
                ButtonSecondaryDefault(
                    title = stringResource(R.string.Button_Cancel),
                    onClick = onCancelClick,
                    modifier = Modifier.weight(1f).height(50.dp)
                )
                Spacer(Modifier.width(8.dp))
                // The lambda captures trimmed from the current composition, the same value that
                // set enabled, so a disabled button can never report an invalid address.
                ButtonPrimaryYellow(
                    modifier = Modifier.weight(1f),
                    title = stringResource(R.string.Button_Ok),
                    onClick = { onOkClick(trimmed) },
                    enabled = valid
                )
            }
        }
    }
}
