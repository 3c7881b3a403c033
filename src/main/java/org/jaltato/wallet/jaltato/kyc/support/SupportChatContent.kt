/*
 * Lays out the support chat screen for one order: an order card on top and a scrolling list of
 * grouped chat messages filling the remaining height. The card variant depends on two flags:
 * whether the screen was opened for the exchanger side, read from the fragment arguments, and
 * whether the order carries exchanger parameters, which gives four combinations. Card and chat
 * actions are routed to the fragment's view model. Copy actions put text on the clipboard and show
 * a confirmation.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.model.OrderState
import org.jaltato.wallet.jaltato.chat.ui.AtomicClientTxCard
import org.jaltato.wallet.jaltato.chat.ui.AtomicExchangerTxCard
import org.jaltato.wallet.jaltato.chat.ui.ClientTxCard
import org.jaltato.wallet.jaltato.chat.ui.ExchangerTxCard
import org.jaltato.wallet.ui.helpers.TextHelper

/**
 * Needs a ColumnScope because it sizes itself with weight. The list state comes from the caller,
 * so scrolling can be driven and observed outside this composable.
 */
@Composable
fun ColumnScope.SupportChatContent(
    fragment: SupportChatFragment,
    listState: LazyListState,
    uiState: State<OrderState>,
) {
    val orderState by uiState
    // Remembered, so the argument is read only when this state is first created and not on every
    // recomposition. requireArguments throws if the fragment has no arguments, and a missing key
    // reads as false, which selects the client cards.
    val isExchanger: MutableState<Boolean> = remember {
        mutableStateOf(fragment.requireArguments().getBoolean("IS_EXCHANGER"))
    }
    val orderEventListener: (OrderEvent) -> Unit = fragment.viewModel::onEvent
    // Copies first, then shows a success hint attached to the fragment's view; requireView throws
    // if that view does not exist yet.
    val copyToClipboard: (String) -> Unit = { text: String ->
        TextHelper.copyText(text)
        HudHelper.showSuccessMessage(fragment.requireView(), R.string.Hud_Text_Copied)
    }
    // Lets the cards ask the view model whether a given string identifies the current user's
    // session.
    val isOwnerOfOrder: (String) -> Boolean = fragment.viewModel::isMySession

    // Takes all height left in the parent column. Inside it, the card keeps its natural height and
    // the list's own weight gives it the rest.
    Column(
        modifier = Modifier.weight(
            weight = 1f
        )
    ) {
        // A null or empty exchangerParams selects the plain cards, and any non-empty value selects
        // the atomic ones. For example, the exchanger side with params set shows
        // AtomicExchangerTxCard.
        val stateTagEmpty = orderState.order.exchangerParams.isNullOrEmpty()
        if (isExchanger.value) {
            //Exchanger tx card
            if (stateTagEmpty) {
                ExchangerTxCard(
                    studioTransaction = orderState.order,
                    expand = orderState.expand,
                    confirmedAmount = orderState.confirmedAmount,
                    navController = fragment.findNavController(),
                    onEvent = orderEventListener,
                    onCopy = copyToClipboard,
                    isOwnerOfOrder = isOwnerOfOrder,
                    resourceOnly = false,
                )
            } else {
                AtomicExchangerTxCard(
                    studioTransaction = orderState.order,
                    expand = orderState.expand,
                    confirmedAmount = orderState.confirmedAmount,
                    navController = fragment.findNavController(),
                    onEvent = orderEventListener,
                    onCopy = copyToClipboard,
                    isOwnerOfOrder = isOwnerOfOrder,
                    resourceOnly = false,
                )
            }
        } else {
            //Client tx card
            if (stateTagEmpty) {
                // Client cards receive no confirmedAmount, unlike both exchanger cards.
                ClientTxCard(
                    studioTransaction = orderState.order,
                    expand = orderState.expand,
                    navController = fragment.findNavController(),
                    onEvent = orderEventListener,
                    onCopy = copyToClipboard,
                    isOwnerOfOrder = isOwnerOfOrder,
                    resourceOnly = false,
                )
            } else {
                AtomicClientTxCard(
                    studioTransaction = orderState.order,
                    expand = orderState.expand,
                    navController = fragment.findNavController(),
                    onEvent = orderEventListener,
                    onCopy = copyToClipboard,
                    isOwnerOfOrder = isOwnerOfOrder,
                    resourceOnly = false,
                )
            }
        }

        // Bottom arrangement keeps a short chat pinned to the lower edge of the list area, while
        // reverseLayout false keeps items in list order from top to bottom.
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(
                top = 12.dp
            ),
            reverseLayout = false,
            verticalArrangement = Arrangement.Bottom,
            modifier = Modifier.weight(
                weight = 1f
            )
        ) {
            // LazyColumn keys must be unique. The key is the last message id, and a group with no
            // messages falls back to the Pair string. Since its first id is then null too, a group
            // at index 3 gets "(empty_, 3)". isClient is the inverse of the exchanger flag.
            itemsIndexed(
                orderState.snapshotChat,
                key = { idx, item ->
                    item.messages.lastOrNull()?.id ?: Pair(
                        (item.messages.firstOrNull()?.id ?: "empty_"),
                        idx
                    ).toString()             // fallback на индекс на всякий случай
                }
            ) { _, grouped ->
                SupportChat(
                    chat = grouped,
                    currentUserId = orderState.currentUserId,
                    onChat = fragment.viewModel::onChat,
                    reject = {},
                    isClient = !isExchanger.value
                )
            }

        }
    }
}
