/*
 * Animates the list toward the last chat snapshot entry, and does nothing when the snapshot is
 * empty.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.chat.model.OrderState

suspend fun scrollToLastItem(
    listState: LazyListState,
    uiState: State<OrderState>
) {
    if (currentState(uiState).snapshotChat.isNotEmpty()) {
        // With three entries, this scrolls to index 2.
        listState.animateScrollToItem(currentState(uiState).snapshotChat.size - 1)
    }
}
