/*
 * Animates the list to the last grouped chat entry. The emptiness check avoids asking for
 * lastIndex, which is -1, when there are no entries.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import org.jaltato.wallet.jaltato.chat.model.OrderState

suspend fun scrollToLatest(
    listState: LazyListState,
    uiState: State<OrderState>
) {
    val orderState by uiState
    if (orderState.snapshotChat.isNotEmpty()) {
        listState.animateScrollToItem(orderState.snapshotChat.lastIndex)
    }
}
