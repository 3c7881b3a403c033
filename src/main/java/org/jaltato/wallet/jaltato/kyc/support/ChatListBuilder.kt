/*
 * Fills a lazy list with the current order chat: a sticky header when the chat snapshot has
 * messages, then one item per message, whose content type and row content come from helper
 * function objects built over that same snapshot.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import org.jaltato.wallet.jaltato.chat.model.OrderState

internal class ChatListBuilder(
    private val uiState: State<OrderState>,
    private val fragment: SupportChatFragment,
    private val isExchanger: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        // The header is skipped for an empty chat, so an empty snapshot adds nothing to the list.
        if (uiState.value.snapshotChat.isNotEmpty()) {
            lazyColumn.stickyHeader(content = ComposableSingletonsSupportChatFragmentKt.`lambda-3`)
        }
        val chatMessages = uiState.value.snapshotChat
        lazyColumn.items(
            count = chatMessages.size,
            key = null,
            contentType = ItemContentTypeFunction(chatMessages),
            itemContent = ItemContent(chatMessages, fragment, uiState, isExchanger),
        )
    }
}
