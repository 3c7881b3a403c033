package org.jaltato.wallet.jaltato.chat

import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.chat.model.OrderState

/** The chat screen's state as it is now; reading it in composition recomposes on change. */
internal fun currentState(uiState: State<OrderState>): OrderState = uiState.value

/** The index of the chat list's first visible item. */
internal fun firstIndex(firstItemIndex: State<Int>): Int = firstItemIndex.value

/** The pixel offset of the chat list's first visible item. */
internal fun firstOffset(firstItemOffset: State<Int>): Int = firstItemOffset.value
