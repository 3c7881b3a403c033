package org.jaltato.wallet.jaltato.chat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.model.OrderState
import org.jaltato.wallet.ui.compose.components.subhead2_grey

internal class LazyColumnContent(
    private val uiState: State<OrderState>,
    private val fragment: ChatFragment,
    private val isExchanger: MutableState<Boolean>,
    private val header: @Composable LazyItemScope.() -> Unit
) : Function1<LazyListScope, Unit> {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(scope: LazyListScope) {
        // The sticky header is added only when there is at least one message, so an empty chat
        // shows nothing.
        if (uiState.value.snapshotChat.isNotEmpty()) {
            scope.stickyHeader { header() }
        }
        val snapshotChat = uiState.value.snapshotChat
        scope.itemsIndexed(snapshotChat) { index, message ->
            // A message opens or closes a group when the neighbouring message comes from another user
            val isFirstMessage = index <= 0 ||
                uiState.value.snapshotChat[index].userId != uiState.value.snapshotChat[index - 1].userId
            val isLastMessage = index < uiState.value.snapshotChat.size - 1 &&
                uiState.value.snapshotChat[index].userId != uiState.value.snapshotChat[index + 1].userId
            // Label shown above the first unread message
            if (uiState.value.unread > 0 && index != 0 &&
                uiState.value.snapshotChat.size - uiState.value.unread - index == 0
            ) {
                // Shown where index equals size minus unread. With 10 messages and 3 unread it
                // sits above index 7. Index 0 is excluded, so there is no label when every message
                // is unread.
                subhead2_grey(
                    fragment.getString(R.string.unread_messages),
                    Modifier.fillMaxWidth(),
                    TextAlign.Center
                )
            }
            // When the label is shown, it belongs to the same list item and is drawn just before
            // the card.
            fragment.MessageCardView(
                message,
                isFirstMessage,
                isLastMessage,
                isExchanger.value,
                uiState.value.sender,
                uiState.value.receiver
            )
        }
    }
}
