/*
 * Builds the chat screen body: a card for the order at the top, then a message list that takes the
 * remaining height. Which card appears depends on the IS_EXCHANGER flag, read once from the
 * fragment's arguments and remembered across recompositions, and on whether the order has
 * exchanger params, which marks an atomic swap. Each card branch also passes the other party's
 * rating to the fragment's rateUs. The list content comes from LazyColumnContent, with a header
 * showing the receiver's name or an empty string when there is no receiver.
 */
package org.jaltato.wallet.jaltato.chat

import android.util.Log
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import org.jaltato.wallet.ui.compose.components.subhead2_grey
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.model.OrderState
import org.jaltato.wallet.jaltato.chat.ui.AtomicClientTxCard
import org.jaltato.wallet.jaltato.chat.ui.AtomicExchangerTxCard
import org.jaltato.wallet.jaltato.chat.ui.ClientTxCard
import org.jaltato.wallet.jaltato.chat.ui.ExchangerTxCard
import org.jaltato.wallet.ui.helpers.TextHelper
import java.math.BigDecimal

/**
 * Needs the caller's ColumnScope so this body can be weighted inside the parent column.
 */
@Composable
fun ChatListContent(
    columnScope: ColumnScope,
    fragment: ChatFragment,
    listState: LazyListState,
    uiState: State<OrderState>
) {
    // Weight 1f makes this body fill whatever height its siblings leave. The weight modifier
    // exists only in ColumnScope, which is why it is built inside with(columnScope).
    Column(
        modifier = with(columnScope) { Modifier.weight(1f) },
        content = {
            val isExchangerState = remember { mutableStateOf<Boolean>(fragment.requireArguments().getBoolean("IS_EXCHANGER")) }

            // Plain orders have no exchanger params, atomic swaps do
            if(isExchanger(isExchangerState) && (currentState(uiState).order.exchangerParams.isNullOrEmpty())){
                // This branch is the exchanger with a plain order. The four branches cover every
                // combination of role and empty-or-not params, so exactly one card is shown. For
                // example, a client whose order has null exchangerParams gets ClientTxCard. A null
                // confirmedAmount is shown as zero.
                ExchangerTxCard(currentState(uiState).order, currentState(uiState).expand,
                    currentState(uiState).confirmedAmount ?: BigDecimal.ZERO,
                    fragment.findNavController(),
                    OrderEventHandler1(fragment), CopyTextHandler2(fragment), SessionMineChecker3(fragment), false)
                Log.e("rateUs", "uiState.order.clientRating:"+currentState(uiState).order.clientRating)
                // The exchanger side passes the client's rating. Each branch first logs that
                // rating at error level under the rateUs tag.
                fragment.rateUs(currentState(uiState).order, currentState(uiState).order.clientRating)
            } else if(!isExchanger(isExchangerState) && (currentState(uiState).order.exchangerParams.isNullOrEmpty())){
                // This branch is the client with a plain order. Unlike the exchanger cards, it
                // passes no confirmed amount.
                ClientTxCard(
                    currentState(uiState).order, currentState(uiState).expand,
                    fragment.findNavController(),
                    OrderEventHandler4(fragment), CopyTextHandler5(fragment), SessionMineChecker6(fragment), false
                )
                Log.e("rateUs", "uiState.order.exchangerRating:"+currentState(uiState).order.exchangerRating)
                fragment.rateUs(currentState(uiState).order, currentState(uiState).order.exchangerRating)
            }
            else if(isExchanger(isExchangerState) && !(currentState(uiState).order.exchangerParams.isNullOrEmpty())) {
                // This branch is an atomic swap seen by the exchanger. Its event, copy and
                // session-check callbacks are written inline against the fragment and its view
                // model, not through handler classes.
                AtomicExchangerTxCard(currentState(uiState).order, currentState(uiState).expand,
                                        currentState(uiState).confirmedAmount ?: BigDecimal.ZERO,
                                        fragment.findNavController(),
                                        { event -> fragment.viewModel.onEvent(event) },
                                        { text ->
                                            TextHelper.copyText(text)
                                            // requireView throws when the fragment has no view, so
                                            // the copy confirmation depends on the screen still
                                            // being attached.
                                            val view: View = fragment.requireView()
                                            HudHelper.showSuccessMessage(view, R.string.Hud_Text_Copied)
                                        },
                                        { sessionId -> fragment.viewModel.isMySession(sessionId) },
                                        false)
                Log.e("rateUs", "uiState.order.clientRating:"+currentState(uiState).order.clientRating)
                fragment.rateUs(currentState(uiState).order, currentState(uiState).order.clientRating)
            } else if(!isExchanger(isExchangerState) && !(currentState(uiState).order.exchangerParams.isNullOrEmpty())){
                // This branch is an atomic swap seen by the client, so the exchanger's rating is
                // passed below.
                AtomicClientTxCard(currentState(uiState).order, currentState(uiState).expand,
                    fragment.findNavController(),
                    OrderEventHandler10(fragment),
                    CopyTextHandler11(fragment),
                    SessionMineChecker12(fragment),
                    false)
                Log.e("rateUs", "uiState.order.exchangerRating:"+currentState(uiState).order.exchangerRating)
                fragment.rateUs(currentState(uiState).order, currentState(uiState).order.exchangerRating)
            }

            LazyColumn(
                modifier = with(this) { Modifier.weight(1f) },
                state = listState,
                contentPadding = PaddingValues(top = 12.dp),
                verticalArrangement = Arrangement.Bottom,
                reverseLayout = false,
                content = LazyColumnContent(uiState, fragment, isExchangerState) { subhead2_grey(currentState(uiState).receiver?.name ?: "", Modifier.fillMaxWidth(), TextAlign.Center) }
            )
        },
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    )
}

/**
 * Reading value during composition subscribes the caller to changes of this state.
 */
private fun isExchanger(isExchanger: MutableState<Boolean>) = isExchanger.value
