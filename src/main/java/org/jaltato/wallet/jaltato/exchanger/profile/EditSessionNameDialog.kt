/*
 * Shows a modal dialog for editing one session's device name and returns the result through
 * callbacks instead of saving anything itself. The typed text lives in saveable local state seeded
 * from the session. The trimmed text both enables Save and becomes the new name. Save builds a new
 * SessionObj rather than changing the one passed in, so the caller's object stays as it was.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault

/**
 * Renames a session: the field starts with the session's device name, and Save hands back a copy
 * of the session (same id, device id, status and last activity) carrying the trimmed new name.
 * Cancel calls onEscape; tapping outside or back calls onDismissRequest.
 */
@Composable
fun EditSessionNameDialog(
    sessionObj: SessionObj,
    onDismissRequest: () -> Unit,
    onEscape: () -> Unit,
    onClick: (SessionObj) -> Unit
) {
    // rememberSaveable keeps the edit across recompositions and configuration changes. The seed is
    // read only at first composition, so a later change to sessionObj's name does not reset the
    // field. A null device name starts as an empty field.
    var name by rememberSaveable { mutableStateOf(sessionObj.deviceName.orEmpty()) }
    // This is recomputed on every recomposition. For example, "  My phone  " gives "My phone",
    // while "   " gives an empty string, which disables Save.
    val trimmed = name.trim()

    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeAppTheme.colors.lawrence, RoundedCornerShape(16.dp))
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(R.string.device_name),
                style = ComposeAppTheme.typography.headline2,
                color = ComposeAppTheme.colors.leah
            )
            Spacer(Modifier.height(12.dp))
            // Only the IME action is set and no keyboard actions are given, so pressing Done does
            // not save; saving needs the Save button.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                textStyle = ComposeAppTheme.typography.body,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = ComposeAppTheme.colors.leah,
                    cursorColor = ComposeAppTheme.colors.jacob,
                    focusedBorderColor = ComposeAppTheme.colors.yellowD,
                    unfocusedBorderColor = ComposeAppTheme.colors.steel20
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
            )
            Spacer(Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                ButtonSecondaryDefault(
                    title = stringResource(R.string.Button_Cancel),
                    onClick = onEscape,
                    modifier = Modifier.weight(1f).height(50.dp)
                )
                Spacer(Modifier.width(8.dp))
                ButtonPrimaryYellow(
                    modifier = Modifier.weight(1f),
                    title = stringResource(R.string.ManageAccount_Save),
                    onClick = {
                        val renamed = SessionObj().apply {
                            id = sessionObj.id
                            deviceId = sessionObj.deviceId
                            deviceName = trimmed
                            status = sessionObj.status
                            lastActive = sessionObj.lastActive
                            current = sessionObj.current
                        }
                        onClick(renamed)
                    },
                    enabled = trimmed.isNotEmpty()
                )
            }
        }
    }
}
