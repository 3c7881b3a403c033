/*
 * Renders the fragment's exchange transactions as a lazily built, scrollable column of transaction
 * cards. Each ExchangeObj in the shared transitionIDs state becomes one card, and whether the item
 * has exchanger parameters decides which card type is used. Card events, expansion state and
 * session checks all go to the fragment's viewModel. Copy actions put the text on the clipboard
 * and show a confirmation HUD over the fragment's view.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController

import io.taldano.core.helpers.HudHelper

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.ui.AtomicExchangerTxCard
import org.jaltato.wallet.jaltato.chat.ui.ExchangerTxCard
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.helpers.TextHelper

/**
 * The scroll state and the list state are owned by the caller. transitionIDs.value is read during
 * composition, so replacing the list makes the column recompose.
 */
class FiatViewLazyColumnContent(
    private val listState: LazyListState,
    private val transitionIDs: MutableState<List<ExchangeObj>>,
    private val fragment: DexFiatConfirmFragment,
) {
    @Composable
    operator fun invoke() {
        // The 18 dp bottom padding keeps the last card clear of the column's lower edge. listState
        // lets the caller observe or drive the scroll position.
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(bottom = 18.dp),
            content = {
                if (transitionIDs.value.isEmpty()) {
                    // When there are no transactions, one blank item is emitted, so the column
                    // holds a single empty entry instead of none.
                    item {}
                }
                items(transitionIDs.value) { item ->
                    if (item.exchangerParams.isNullOrEmpty()) {
                        // Items whose exchangerParams is null or empty get the plain card. expand
                        // is true only when the viewModel's expandedItem equals this item's id.
                        // requireView throws if the fragment has no view when a copy happens.
                        item.let { it1 ->
                            ExchangerTxCard(
                                item = it1,
                                expand = fragment.viewModel.expandedItem.value == it1.id,
                                navController = fragment.findNavController(),
                                eventHandler = { event ->
                                    fragment.viewModel.onEvent(event)
                                },
                                copyText = { content ->
                                    TextHelper.copyText(content)
                                    HudHelper.showSuccessMessage(fragment.requireView(), R.string.Hud_Text_Copied)
                                },
                                isMySession = {
                                    fragment.viewModel.isMySession(it)
                                },
                                chatRow = true,
                            )
                        }
                    }

                    // This test is the exact negation of the one above, so every item renders
                    // exactly one card: here the atomic variant, with the same callbacks.
                    if (!item.exchangerParams.isNullOrEmpty()) {
                        item.let { it1 ->
                            AtomicExchangerTxCard(
                                item = it1,
                                expand = fragment.viewModel.expandedItem.value == it1.id,
                                navController = fragment.findNavController(),
                                eventHandler = { event ->
                                    fragment.viewModel.onEvent(event)
                                },
                                copyText = { content ->
                                    TextHelper.copyText(content)
                                    HudHelper.showSuccessMessage(fragment.requireView(), R.string.Hud_Text_Copied)
                                },
                                isMySession = {
                                    fragment.viewModel.isMySession(it)
                                },
                                chatRow = true,
                            )
                        }
                    }


                }
            }
        )
    }
}
