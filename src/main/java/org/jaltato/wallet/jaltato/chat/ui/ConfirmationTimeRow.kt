/*
 * Shows a confirmation-time label next to a value: a fixed timestamp when the item's status name
 * is in Status.History, otherwise a live countdown. The deadline is the last status-history
 * entry's cdt plus a payment window. That window is the exchanger's timeToPay, or 15 minutes, for
 * NEW, and one hour for other statuses. A CountDownTimer writes the remaining milliseconds into
 * remembered state once per second. The effect restarts whenever the history length changes.
 */
package org.jaltato.wallet.jaltato.chat.ui

import android.os.CountDownTimer
import android.util.Log

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.text.SimpleDateFormat
import java.util.Date

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun ConfirmationTimeRow(item: ExchangeObj) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.confirmation_time),
            modifier = Modifier.weight(1f),
            color = ComposeAppTheme.colors.oz_0d7,
            fontSize = 14.sp,
        )
        val timeLong = remember {
            mutableLongStateOf(0)
        }
        // History statuses show the last entry's time; all others show the countdown held in
        // timeLong.
        val time = if (Status.History.entries.map { it.name }.contains(item.status)) {
            unixTimeToDate(item.statusHistory?.lastOrNull()?.cdt)
        } else {
            formatTime(timeLong.longValue)
        }
        Text(
            text = time,
            color = if (Status.History.entries.map { it.name }
                    .contains(item.status)) {
                ComposeAppTheme.colors.oz_0d7
            } else if (timeLong.longValue > 1000 * 60 * 3) {
                ComposeAppTheme.colors.greenL_0d7
            } else if (timeLong.longValue > 1000 * 60 * 1) {
                ComposeAppTheme.colors.yellowL_0d7
            } else {
                ComposeAppTheme.colors.redL_0d7
            },
            fontSize = 14.sp,
        )
        // Keying on history size disposes the old timer and recomputes the deadline when a new
        // status entry arrives.
        DisposableEffect(item.statusHistory?.size) {
            val cdt = item.statusHistory?.lastOrNull()?.cdt ?: 0L
            val timeToPay = if (item.status == "NEW") {
                item.exchangerSettingsObj?.timeToPay ?: 1000 * 60 * 15L
            } else 1000 * 60 * 60L
            // With cdt at 10:00:00, now at 10:05:00 and a 15-minute window, this gives 600000 ms;
            // a passed deadline gives a negative value.
            timeLong.longValue = timeToConfirm(cdt, timeToPay)
            val size = item.statusHistory?.size
            val timer = object : CountDownTimer(timeLong.longValue, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The size captured at effect start is compared on each tick; if the history
                    // changed, the timer stops without writing.
                    if (size != item.statusHistory?.size) {
                        this.cancel()
                    } else {
                        timeLong.value = millisUntilFinished
                    }
                }

                override fun onFinish() {
                    timeLong.value = 0
                }
            }
            // With one second or less left, no timer runs, and a zero or negative value shows the
            // expired text.
            if (timeLong.longValue > 1000) {
                timer.start()
            }
            onDispose { timer.cancel() }
        }
    }
}

@Composable
private fun formatTime(timeLeftInMillis: Long): String {
    return if (timeLeftInMillis > 0) {
        // For example, 754321 ms becomes 754 s and then "00:12:34"; minutes are not wrapped into
        // hours.
        val totalSeconds = timeLeftInMillis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        String.format("00:%02d:%02d", minutes, seconds)
    } else {
        stringResource(id = R.string.time_expired)
    }
}

private fun unixTimeToDate(time: Long?): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // A null time falls back to the current time, formatted in the default time zone.
    return formatter.format(Date(time ?: System.currentTimeMillis()))
}

private fun timeToConfirm(statusTime: Long, finishTime: Long): Long {
    Log.d("ChatViewModel", "$statusTime")
    return statusTime - System.currentTimeMillis() + finishTime
}
