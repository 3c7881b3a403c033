/*
 * Wraps Accompanist SwipeRefresh so its pull indicator uses theme colours, with lawrence for the
 * background and jacob for the spinner, while state, onRefresh and content pass straight through.
 */
package org.jaltato.wallet.ui.compose

import androidx.compose.runtime.Composable
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState

@Composable
fun HSSwipeRefresh(
    state: SwipeRefreshState,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit,
) {
    SwipeRefresh(
        state = state,
        onRefresh = onRefresh,
        indicator = { indicatorState, trigger ->
            SwipeRefreshIndicator(
                state = indicatorState,
                refreshTriggerDistance = trigger,
                backgroundColor = ComposeAppTheme.colors.lawrence,
                contentColor = ComposeAppTheme.colors.jacob,
            )
        },
        content = content,
    )
}
