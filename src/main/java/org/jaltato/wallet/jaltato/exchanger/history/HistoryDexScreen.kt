/*
 * Draws the exchanger history screen in Compose: a header row with a title, a sort selector, a
 * filter button and a manage button, then a paged list of exchange records. Filter choices come
 * back from the filter fragment through a fragment result listener and go to model.setFilter.
 * Picking a sort in the dialog changes or flips the model's sort state, then resets the paging
 * flow and calls model.init. The list waits until filterTypesLiveData has a value, and each
 * TransactionCard expands its details only while model.expandedItem equals its position. Errors
 * from onFailedLiveEvent appear as HUD messages on the parent fragment's view.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.foundation.lazy.LazyListState
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.LazyPagingItems
import io.taldano.core.helpers.HudHelper
import kotlinx.coroutines.flow.flowOf
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType
import org.jaltato.wallet.modules.transactions.TransactionWallet
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryCircle
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.body_grey
import org.jaltato.wallet.ui.helpers.TextHelper
import java.util.Locale

@Composable
fun HistoryDexScreen(
    parent: Fragment,
    navController: NavController,
    model: DexHistoryViewModel = viewModel(factory = DexHistoryModule.Factory())
) {
    // Reads the bundle sent back by the filter fragment under REQUEST_KEY. The wallet and
    // blockchain may be null, and each date bound stays null unless its key is present, so a
    // missing bound reaches setFilter as null.
    parent.setFragmentResultListener(DexTransactionsFilterFragment.REQUEST_KEY) { _, bundle ->
        val wallet: TransactionWallet? =
            bundle.getParcelable(DexTransactionsFilterFragment.TX_WALLET)
        val blockchain =
            bundle.getString(DexTransactionsFilterFragment.TX_BLOCKCHAIN, null)
        var dateFrom: Long? = null
        var dateTo: Long? = null
        // The containsKey checks are needed because getLong returns 0 for an absent key, and that
        // 0 could not be told apart from a real timestamp of zero.
        if (bundle.containsKey(DexTransactionsFilterFragment.DATE_FROM)) {
            dateFrom = bundle.getLong(DexTransactionsFilterFragment.DATE_FROM)
        }
        if (bundle.containsKey(DexTransactionsFilterFragment.DATE_TO)) {
            dateTo = bundle.getLong(DexTransactionsFilterFragment.DATE_TO)
        }

        model.setFilter(wallet, blockchain, dateFrom, dateTo)
    }

    // Observing with viewLifecycleOwner ties this observer to the fragment's view lifecycle. Each
    // error is shown as a HUD message anchored to parent.requireView().
    model.onFailedLiveEvent.observe(parent.viewLifecycleOwner, { error ->
        HudHelper.showErrorMessage(parent.requireView(), error)
    })
    ComposeAppTheme {
        Column(
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(65.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(
                    modifier = Modifier
                        .width(15.dp)
                )
                // weight(1f) gives the title all the width left over after the fixed spacers, the
                // spinner and the two buttons. Long titles wrap to at most two lines and are
                // clipped after that.
                Text(
                    text = stringResource(id = R.string.history),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Clip,
                    maxLines = 2
                )
                SpinnerView(parent, model)
                Spacer(modifier = Modifier.width(10.dp))
                // Passes REQUEST_KEY as "requestKey" so that the filter screen's result reaches
                // the listener registered at the top of this function.
                ButtonSecondaryCircle(
                    icon = R.drawable.ic_search,
                    contentDescription = stringResource(id = R.string.Transactions_Filters),
                    onClick = {
                        navController.navigate(
                            R.id.dexTransactionsFilterFragment,
                            bundleOf("requestKey" to DexTransactionsFilterFragment.REQUEST_KEY)
                        )
                    }
                )
                Spacer(modifier = Modifier.width(10.dp))
                ButtonSecondaryCircle(
                    icon = R.drawable.ic_manage_2,
                    contentDescription = stringResource(id = R.string.ManageCoins_title),
                    onClick = {
                        navController.navigate(R.id.manageWalletsFragment)
                    }
                )
                Spacer(
                    modifier = Modifier
                        .width(15.dp)
                )
            }
            val listHistoryObjs: LazyPagingItems<ExchangeObj> =
                model.listHistoryObjs.collectAsLazyPagingItems()
            val stateLazyList: LazyListState = rememberLazyListState()
            // refreshExchangerHistory works as a one-shot flag. When it is true the paging items
            // reload once, and resetting it to false keeps later recompositions from reloading
            // again.
            if (model.refreshExchangerHistory.value) {
                listHistoryObjs.refresh()
                model.refreshExchangerHistory.value = false
            }
            val filterTypes = model.filterTypesLiveData.observeAsState()
            val filterType = model.filterType.observeAsState()
            // Nothing below the header is composed until filterTypesLiveData has emitted a
            // non-null value. The selected filterType is passed on as State so the content can
            // read its current value.
            if (filterTypes.value != null) {
                ComposeAppTheme {
                    // HistoryDexColumnContent returns a composable lambda, and the trailing ()
                    // calls it immediately inside this nested theme.
                    HistoryDexColumnContent(
                        model,
                        stateLazyList,
                        listHistoryObjs,
                        parent,
                        navController,
                        filterType
                    )()
                }
            }
        }
    }
}

/**
 * Draws one exchange record as a card. The top line holds the date and PnL, the middle row holds
 * the paired coin icons, the spent coin and the received coin, and the bottom holds animated
 * details. A tap reports the card's position to the model.
 */
@Composable
fun TransactionCard(
    parent: Fragment,
    navController: NavController,
    model: DexHistoryViewModel,
    listHistoryObj: ExchangeObj,
    filterType: ExchangerTransactionType?,
    position: Int,
) {
    val stat = listHistoryObj.statistic
    // The card requires exchangerSettingsObj to be non-null, because the !! throws otherwise. The
    // PnL text below also requires setts.to to be non-null, because it uses a second !!.
    val setts = listHistoryObj.exchangerSettingsObj!!
    // The interaction source is remembered and given a null indication, so taps on the card
    // register without a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp, 4.dp) // Padding around the card
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Passes this card's position to the model. The details section below is visible
                // only while model.expandedItem.value equals this same position.
                model.expendedItem(position)
            },
        shape = RoundedCornerShape(16.dp), // Rounded corners
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically)
                .padding(15.dp, 10.dp, 15.dp, 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    model.unixTimeToDate(listHistoryObj.cdt),
                    modifier = Modifier.weight(1f),
                    color = ComposeAppTheme.colors.lightGrey,
                    fontSize = 13.sp
                )
                // stat may be null, and in that case NumberWrapper receives a null amountInCoinTo.
                // The PnL is shown in the ticker of the "to" coin.
                Text(
                    "${stringResource(id = R.string.pnl)} ${
                        NumberWrapper(stat?.amountInCoinTo).displayRoundEarn()
                    } ${setts.to!!.ticker}",
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Box(
                    modifier = Modifier
                        .padding(0.dp, 0.dp, 12.dp, 0.dp)
                        .size(36.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The from and to uuids are lowercased with the default locale before the
                    // ReserveCoin objects are built. The icon lookup in image() therefore always
                    // sees lowercase ids.
                    val fromUuid = listHistoryObj.exchangerSettingsObj?.from?.uuid ?: ""
                    val toUuid = listHistoryObj.exchangerSettingsObj?.to?.uuid ?: ""
                    val fromCoin = ReserveCoin().apply { this.uuid = fromUuid.lowercase(Locale.getDefault()) }
                    val toCoin = ReserveCoin().apply { this.uuid = toUuid.lowercase(Locale.getDefault()) }
                    // The "to" icon is drawn first at the top-left. The "from" icon is drawn after
                    // it, offset by 10dp to the right and 10dp down, so it sits on top. Its
                    // lawrence background covers the overlapped part of the first icon, and 26dp
                    // plus the 10dp offset exactly fills the 36dp box.
                    CoinImage(
                        toCoin.image(),
                        R.drawable.icon_avatar,
                        modifier = Modifier
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                    )
                    CoinImage(
                        fromCoin.image(),
                        R.drawable.icon_avatar,
                        modifier = Modifier
                            .offset(10.dp, 10.dp)
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                            .background(ComposeAppTheme.colors.lawrence),
                    )
                }
                Column(
                    modifier = Modifier.weight(0.5f),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The left column shows the "to" coin with a minus amount and is hidden when
                    // the filter is Outgoing. Because the column keeps weight 0.5, the layout does
                    // not shift when its content is hidden.
                    if (filterType != ExchangerTransactionType.Outgoing) {
                        Row(
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(
                                setts.to?.ticker ?: "",
                                color = ComposeAppTheme.colors.oz,
                                fontSize = 16.sp
                            )
                            // The network badge appears only when the coin has a networkType. It
                            // is coloured greenL for fiat coins and midGrey for all other coins.
                            setts.to?.networkType?.let {
                                Text(
                                    modifier = Modifier
                                        .padding(4.dp, 0.dp),
                                    color = if (setts.to?.isFiat() == true) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                                    text = setts.to?.networkType ?: "",
                                    maxLines = 1,
                                    style = ComposeAppTheme.typography.microSB
                                )
                            }
                        }
                        // The spent amount uses exchangerSentAmount when it is non-null and falls
                        // back to amount2 otherwise. Either value is rounded by displayRound and
                        // prefixed with a minus sign.
                        Text(
                            "-" + NumberWrapper(
                                listHistoryObj.exchangerSentAmount
                                    ?: listHistoryObj.amount2
                            ).displayRound(),
                            color = ComposeAppTheme.colors.redL,
                            fontSize = 14.sp
                        )
                    }
                }
                body_grey(
                    ">"
                )
                Column(
                    modifier = Modifier.weight(0.5f),
                    horizontalAlignment = Alignment.End
                ) {
                    // This column mirrors the left one. It shows the "from" coin with amount1 as a
                    // plus amount, and it is hidden when the filter is Incoming.
                    if (filterType != ExchangerTransactionType.Incoming) {
                        Row(
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                setts.from?.ticker ?: "",
                                color = ComposeAppTheme.colors.oz,
                                fontSize = 16.sp,
                            )
                            setts.from?.networkType?.let {
                                Text(
                                    modifier = Modifier
                                        .padding(4.dp, 0.dp),
                                    color = if (setts.from?.isFiat() == true) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                                    text = setts.from?.networkType ?: "",
                                    maxLines = 1,
                                    style = ComposeAppTheme.typography.microSB
                                )
                            }
                        }
                        Text(
                            "+" + NumberWrapper(listHistoryObj.amount1).displayRound(),
                            color = ComposeAppTheme.colors.greenD,
                            fontSize = 14.sp
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The enter and exit transitions are remembered so the same objects are reused across
            // recompositions. Each one animates the height over 250 ms.
            val enter = remember {
                expandVertically(
                    animationSpec = tween(250)
                )
            }
            val exit = remember {
                shrinkVertically(
                    animationSpec = tween(250)
                )
            }
            // expandedItem holds a single value, so at most one card at a time matches its
            // position and shows its TransactionDetails.
            AnimatedVisibility(
                model.expandedItem.value == position,
                enter = enter,
                exit = exit,
            ) {
                TransactionDetails(
                    parent,
                    listHistoryObj,
                    stat,
                    filterType,
                    model
                )
            }
        }
    }
}

/**
 * Shows the current sort label with a direction arrow. A tap opens a single-choice dialog over the
 * same labels, and choosing one updates the model's sort state and restarts the list.
 */
@Composable
private fun SpinnerView(parent: Fragment, model: DexHistoryViewModel) {
    // remember keeps the model's own state holders, not copies of their values, so writing to
    // .value here changes model.sortedIndex and model.sortType directly.
    val sortedIndex = remember {
        model.sortedIndex
    }
    val sortedType = remember {
        model.sortType
    }
    // sortedIndex indexes into this list for both the dialog's checked item and the label shown,
    // so it must stay within 0..4. The order of the entries defines what each index means.
    val itemSpinner: List<String> = listOf(
        Translator.getString(R.string.by_date),
        Translator.getString(R.string.by_fee),
        Translator.getString(R.string.price),
        Translator.getString(R.string.by_earned),
        Translator.getString(R.string.by_spend),
    )

    Box(
        modifier = Modifier
            .padding(10.dp, 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(ComposeAppTheme.colors.exchange_leah)
            .clickable {
                val adapter = itemSpinner.toTypedArray()
                val dialog = AlertDialog
                    .Builder(
                        parent.requireContext(),
                        R.style.my_dialog_theme
                    )

                // The dialog is built on each tap with sortedIndex.value as the pre-checked entry.
                dialog.setSingleChoiceItems(
                    adapter,
                    sortedIndex.value
                ) { dialogInterface, index ->
                    // Picking the current sort again flips its direction
                    if (sortedIndex.value == index) {
                        sortedType.value = !sortedType.value
                    }
                    // For example, with index 0 (by date) active, picking 0 again flips sortType
                    // and keeps index 0. Picking 2 instead sets index 2 and leaves the direction
                    // as it was.
                    sortedIndex.value = index
                    dialogInterface.dismiss()
                    // The paging flow is replaced with an empty flow first, and then model.init()
                    // runs with the updated sort index and direction.
                    model.listHistoryObjs = flowOf()
                    model.init()
                }
                dialog.show()
            },
    ) {
        Row(
            modifier = Modifier
                .padding(8.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The arrow is rotated 180 degrees when sortType is false and stays upright when it is
            // true.
            Image(
                painter = painterResource(id = R.drawable.ic_down_24),
                contentDescription = "",
                modifier = (
                        Modifier
                            .size(15.dp)
                            .rotate(if (!sortedType.value) 180f else 0f)),
                colorFilter = ColorFilter.tint(ComposeAppTheme.colors.jacob)
            )
            Spacer(
                modifier = Modifier
                    .width(4.dp)
            )
            Text(
                text = itemSpinner[sortedIndex.value],
                color = ComposeAppTheme.colors.jacob,
                style = ComposeAppTheme.typography.body
            )
        }
    }
}

/**
 * Copies the given text through TextHelper and then confirms with a success HUD on the parent's
 * view. requireView throws if the fragment currently has no view.
 */
fun copyText(
    parent: Fragment,
    address: String
) {
    TextHelper.copyText(address)
    HudHelper.showSuccessMessage(
        parent.requireView(),
        R.string.Hud_Text_Copied
    )
}
