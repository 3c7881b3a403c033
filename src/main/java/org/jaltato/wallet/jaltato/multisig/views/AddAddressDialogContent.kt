/*
 * Collects one multisig address id in a dialog body and checks it against addressIdRegex. Typing
 * trims and stores the text without checking it. The paste button checks at once, and Clear resets
 * both the text and the error. Add passes the id to onPositiveClick only when the whole text
 * matches, and otherwise raises the error flag. Both values are held with remember, so they start
 * empty again whenever the content re-enters composition.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.helpers.TextHelper

/** A multisig address id as the multisig service gives it out. */
private val addressIdRegex =
    Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

/**
 * Asks for the id of a multisig address another signer created, to add this wallet's key to it.
 * Add passes the id on only when it has the id's form; otherwise the field shows an error.
 */
@Composable
fun AddAddressDialogContent(
    onNegativeClick: () -> Unit,
    onPositiveClick: (String) -> Unit
) {
    // Always stored trimmed, by both typing and paste, so the regex never sees surrounding spaces.
    val addressId = remember { mutableStateOf("") }
    // Set only by paste and Add, and cleared only by Clear or a valid paste. Typing leaves an
    // error showing until one of those runs.
    val error = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .background(ComposeAppTheme.colors.lawrence)
            .padding(16.dp)
    ) {
        headline2_leah(text = stringResource(R.string.list_of_multi_signature_identifiers))
        Spacer(modifier = Modifier.height(12.dp))
        // Trimming on every change means leading or trailing spaces cannot be typed. A typed id
        // with a space around it is stripped before it is stored.
        OutlinedTextField(
            value = addressId.value,
            onValueChange = { addressId.value = it.trim() },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            isError = error.value,
        )
        // The caption appears only while the flag is set and disappears after Clear or a valid
        // paste.
        if (error.value) {
            Text(
                text = stringResource(R.string.error),
                color = ComposeAppTheme.colors.redD,
                style = ComposeAppTheme.typography.caption,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Paste and Clear sit on the left, apart from the dialog's Cancel and Add row.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            // Pastes the copied id and checks it at once.
            HsIconButton(onClick = {
                addressId.value = TextHelper.getCopiedText().trim()
                error.value = !addressIdRegex.matches(addressId.value)
            }) {
                // Decorative only, with no content description.
                Icon(
                    painter = painterResource(R.drawable.ic_copy),
                    contentDescription = null,
                    tint = ComposeAppTheme.colors.grey
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Resets both values, so the field is empty and the error caption is gone.
            ButtonSecondaryDefault(
                title = stringResource(R.string.clear),
                onClick = {
                    addressId.value = ""
                    error.value = false
                }
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Cancel and Add are aligned to the right edge.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Cancel just calls onNegativeClick; the typed id is neither checked nor passed on.
            TextButton(onClick = onNegativeClick) {
                Text(text = stringResource(R.string.Button_Cancel), color = ComposeAppTheme.colors.leah)
            }
            // matches() needs the whole text to fit, so an id with one extra character or a
            // missing hyphen only sets the error, and onPositiveClick is not called.
            TextButton(onClick = {
                if (addressIdRegex.matches(addressId.value)) {
                    onPositiveClick(addressId.value)
                } else {
                    error.value = true
                }
            }) {
                Text(text = stringResource(R.string.Button_Add), color = ComposeAppTheme.colors.jacob)
            }
        }
    }
}
