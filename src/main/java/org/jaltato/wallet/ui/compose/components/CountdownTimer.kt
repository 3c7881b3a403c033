package org.jaltato.wallet.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.delay

/**
 * Shows nothing. While [run] is true it waits [timeMillis] (no wait when it is zero or less) and
 * then calls [onFinish]. A new [timeMillis] or [run] restarts the wait.
 */
@Composable
fun CountdownTimer(
    timeMillis: Long,
    run: Boolean,
    onFinish: () -> Unit,
) {
    val currentOnFinish = rememberUpdatedState(onFinish)
    LaunchedEffect(timeMillis, run) {
        if (run) {
            delay(timeMillis.coerceAtLeast(0L))
            currentOnFinish.value()
        }
    }
}
