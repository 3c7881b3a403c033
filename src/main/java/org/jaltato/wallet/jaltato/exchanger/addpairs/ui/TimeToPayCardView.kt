/*
 * Renders the payment-timeout setting as a labelled, tappable minute count and lets the user
 * change it through a number-picker dialog. The count lives in local Compose state, while the
 * chosen value is written straight into the passed settings object as milliseconds, so the caller
 * sees the change without a callback.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun TimeToPayCardView(
    settings: ExchangerSettingObj,
    viewModel: PairViewModel,
) {
    Text(
        text = stringResource(R.string.timeout_to_confirm),
        modifier = Modifier.padding(8.dp),
        color = ComposeAppTheme.colors.grey,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
    // Set by the row click and cleared by both dialog callbacks; the dialog is composed only while
    // this is true.
    var showTimePicker by remember { mutableStateOf(false) }
    // Minutes shown to the user; defaults to 15 minutes when no time is set
    var timeText by remember { mutableLongStateOf(viewModel.millisToMin(settings.timeToPay ?: 15 * 60 * 1000L)) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { showTimePicker = true },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = timeText.toString(),
            modifier = Modifier.padding(8.dp),
            color = ComposeAppTheme.colors.jacob,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
    if (showTimePicker) {
        DialogNumberPicker(timeText.toInt(),{ showTimePicker = false }) {
            // The remember call has no key, so this assignment is the only way the shown minutes
            // change after first composition.
            timeText = it.toLong()
            // Stored in milliseconds, unlike the minute display: picking 20 stores 20 * 60 * 1000
            // = 1,200,000.
            settings.timeToPay = it * 60 * 1000L
            showTimePicker = false
        }
    }
}
