/*
 * Draws an exchange's progress as a row of six checkpoint icons joined by five line segments, each
 * tinted by checkpointColor. checkpointColor turns the status into a step number through progress.
 * If the status is not recognised, it uses the furthest step found in the status history instead.
 * Steps before that number are green, later steps are grey, and the step itself gets the color
 * chosen by current.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.StatusHistory
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun StatusRow(item: ExchangeObj) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.status_checkpoint),
            contentDescription = "checkpoint status",
            colorFilter = ColorFilter.tint(
                checkpointColor(
                    0,
                    item.status,
                    item.statusHistory
                )
            )
        )
        // Each segment reuses the color of the checkpoint on its left, so a segment turns green
        // only once that checkpoint is passed. The five segments have equal weight, so they split
        // the leftover width evenly between the icons.
        Divider(
            Modifier.weight(0.2f),
            color = checkpointColor(0, item.status, item.statusHistory),
            thickness = 2.dp
        )
        Image(
            painter = painterResource(id = R.drawable.status_checkpoint),
            contentDescription = "checkpoint status",
            colorFilter = ColorFilter.tint(
                checkpointColor(
                    1,
                    item.status,
                    item.statusHistory
                )
            ),
        )
        Divider(
            Modifier.weight(0.2f),
            color = checkpointColor(1, item.status, item.statusHistory),
            thickness = 2.dp
        )
        Image(
            painter = painterResource(id = R.drawable.status_checkpoint),
            contentDescription = "checkpoint status",
            colorFilter = ColorFilter.tint(
                checkpointColor(
                    2,
                    item.status,
                    item.statusHistory
                )
            )
        )
        Divider(
            Modifier.weight(0.2f),
            color = checkpointColor(2, item.status, item.statusHistory),
            thickness = 2.dp
        )
        Image(
            painter = painterResource(id = R.drawable.status_checkpoint),
            contentDescription = "checkpoint status",
            colorFilter = ColorFilter.tint(
                checkpointColor(
                    3,
                    item.status,
                    item.statusHistory
                )
            )
        )
        Divider(
            Modifier.weight(0.2f),
            color = checkpointColor(3, item.status, item.statusHistory),
            thickness = 2.dp
        )
        Image(
            painter = painterResource(id = R.drawable.status_checkpoint),
            contentDescription = "checkpoint status",
            colorFilter = ColorFilter.tint(
                checkpointColor(
                    4,
                    item.status,
                    item.statusHistory
                )
            )
        )
        Divider(
            Modifier.weight(0.2f),
            color = checkpointColor(4, item.status, item.statusHistory),
            thickness = 2.dp
        )
        // The finish icon is index 5, which only "COMPLETED" reaches. current then returns green
        // for it.
        Image(
            painter = painterResource(id = R.drawable.status_finish),
            contentDescription = "checkpoint status",
            colorFilter = ColorFilter.tint(
                checkpointColor(
                    5,
                    item.status,
                    item.statusHistory
                )
            )
        )
    }
}

/**
 * Maps a status string to the index of the checkpoint it sits on. Several statuses share index 4.
 * Any status not listed, including "CANCELED", "DISPUTE" and "EXPIRED", returns -1 so that the
 * caller falls back to the history.
 */
private fun progress(status: String): Int {
    return when (status) {
        "NEW" -> 1

        "WAIT_EXCHANGER_VERIFY" -> 0

        "WAIT_EXCHANGER_TRANSFER" -> 3

        "EXCHANGER_TRANSACTION_VERIFY" -> 4

        "CLIENT_TRANSACTION_FAILED", "CLIENT_TRANSACTION_VERIFY" -> 2

        "EXCHANGER_TRANSACTION_FAILED" -> 4

        "VERIFIED" -> 4

        "COMPLETED" -> 5

        else -> -1
    }
}

@Composable
private fun checkpointColor(
    index: Int,
    status: String?,
    history: List<StatusHistory>?
): Color {
    // A null status becomes "", which falls into the else branch and gives -1.
    var progr = progress(status ?: "")
    // Unknown current status: fall back to the furthest step reached in the history
    if (progr == -1) {
        // A null or empty history gives 0. History entries whose status is null or unknown count
        // as -1. If every entry is unknown, progr stays -1, and every checkpoint is then grey
        // because each index is greater than it.
        progr = history?.maxOfOrNull { progress(it.status ?: "") } ?: 0
    }
    // Example: status "DISPUTE" with a history whose furthest entry is "WAIT_EXCHANGER_TRANSFER"
    // gives progr 3. Checkpoints 0–2 are green, 3 is red and 4–5 are grey.
    return when {
        // The current step is colored from the live status, even when progr came from the history.
        index == progr -> current(status)
        index < progr -> ComposeAppTheme.colors.greenL
        else -> ComposeAppTheme.colors.grey
    }
}

@Composable
private fun current(status: String?): Color {
    // Failure-type statuses are red, "COMPLETED" is green and anything else is the theme's jacob
    // color. For example, "VERIFIED" puts jacob on checkpoint 4 and leaves the finish icon grey.
    return when (status) {
        "CANCELED", "CLIENT_TRANSACTION_FAILED", "EXCHANGER_TRANSACTION_FAILED", "DISPUTE", "EXPIRED" -> ComposeAppTheme.colors.redD
        "COMPLETED" -> ComposeAppTheme.colors.greenL
        else -> ComposeAppTheme.colors.jacob
    }
}
