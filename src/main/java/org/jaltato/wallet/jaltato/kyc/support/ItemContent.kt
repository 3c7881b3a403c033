/*
 * Draws one chat row: takes the message at the given index, decides avatar placement by comparing
 * senders with the neighbouring messages, adds an unread divider where needed and passes it all to
 * the fragment's message card.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.model.Message
import org.jaltato.wallet.jaltato.chat.model.OrderState
import org.jaltato.wallet.ui.compose.components.subhead2_grey

class ItemContent(
    private val items: List<Message>,
    private val fragment: SupportChatFragment,
    private val uiState: State<OrderState>,
    private val isExchanger: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val currentMessage = items[index]
        // True for the first message and whenever the sender differs from the previous one; user
        // ids A, A, B give true, false, true.
        val showAvatar =
            index <= 0 || uiState.value.snapshotChat[index].userId != uiState.value.snapshotChat[index - 1].userId
        // True only when a next message exists and has another sender, so the last message always
        // gets false.
        val bottomAvatar =
            index < uiState.value.snapshotChat.size - 1 && uiState.value.snapshotChat[index].userId != uiState.value.snapshotChat[index + 1].userId
        // Divider shown above the first unread message
        if ((uiState.value.unread > 0) && (index != 0) && (uiState.value.snapshotChat.size - uiState.value.unread - index == 0)) {
            // Size 5 with 2 unread puts the divider above index 3, since 5 - 2 - 3 = 0; index 0
            // never gets one.
            subhead2_grey(
                fragment.getString(R.string.unread_messages),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
        fragment.MessageCardView(
            currentMessage,
            showAvatar,
            bottomAvatar,
            isExchanger.value,
            uiState.value.sender,
            uiState.value.receiver,
        )
    }
}
