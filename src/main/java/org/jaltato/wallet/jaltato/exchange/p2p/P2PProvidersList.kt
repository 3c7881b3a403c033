/*
 * Builds the Compose screen that lists P2P exchanger offers and the pair panel above it.
 * P2PProvidersList reads its paging items, flags and text state from NewExchangeMainViewModel and
 * writes user choices back into the same state holders: the search text, the sort index and
 * direction, the selected from and to balances, and the amount. The list scroll position flows
 * into visibleFirstItem and expandView, and expandView then decides whether PairCard is shown and
 * how swipe-to-refresh behaves. When updateP2P is set, the saved index is read back to restore the
 * scroll position. Each offer is drawn by WalletCard, which stacks three rows; SecondRow shows the
 * coin pair.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import java.math.BigDecimal
import kotlin.text.equals
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.components.CoinImage

// Stores the first visible item and expands the top panel when the list is scrolled to the top.
private fun P2PProvidersListBlock3(scrollState: LazyListState, viewModel: NewExchangeMainViewModel) {
    snapshotFlow { scrollState.layoutInfo }
        .map { listOf(it.viewportSize.height, it.viewportSize.width) }
        .run {
            viewModel.visibleFirstItem.value = scrollState.firstVisibleItemIndex
            // expandView becomes true only at index 0. For example, index 3 gives false, and
            // AnimatedVisibility in P2PProvidersList then hides the pair panel.
            viewModel.expandView.value = scrollState.firstVisibleItemIndex == 0
        }
}

// Provider list screen: an expandable pair panel, a search field and a swipe-refreshable list.
@Composable
fun P2PProvidersList(
    parent: Fragment,
    navController: NavController,
    viewModel: NewExchangeMainViewModel,
    navOptions: NavOptions
) {
    // Paging items from the view model's flow; the same object is passed to the load effect, the
    // scroll restore and the list body.
    val items = viewModel.listExchangerObjs.collectAsLazyPagingItems()
    // One list state is shared by the LazyColumn, the scroll restore below and
    // P2PProvidersListBlock3, so all three see the same position.
    val scrollState = rememberLazyListState()
    // The flag is checked during composition and reset right after the refresh, so one request
    // causes one refresh of the paging source.
    if (viewModel.refreshP2P.value) {
        items.refresh()
        viewModel.refreshP2P.value = false
    }
    // The effect is keyed on the items object, so the block restarts only when a new paging items
    // instance is produced.
    LaunchedEffect(items) {
        launch {
            P2PProvidersListBlock1(items, viewModel)
        }
    }
    // Runs only while updateP2P is set, then clears it, so the saved position is applied once per
    // update request.
    viewModel.viewModelScope.launch {
        if (viewModel.updateP2P.value) {
            Log.d("ExchangerSource", "--------" + "totalItemsCount:" + items.itemCount )
            Log.d("ExchangerSource", "--------" + "visibleFirstItem:" + viewModel.visibleFirstItem.value )
            // The saved index is used only if it is within itemCount. For example, 20 items with a
            // saved index of 5 scrolls to item 5, while 10 items with a saved index of 12 leaves
            // the list where it is. The flag is cleared in both cases.
            if (items.itemCount >= viewModel.visibleFirstItem.value) {
                scrollState.scrollToItem(viewModel.visibleFirstItem.value)
            }
            viewModel.updateP2P.value = false
        }
    }
    // Keyed on isScrollInProgress, so the block runs again when a scroll starts and again when it
    // stops, refreshing visibleFirstItem and expandView at both edges.
    LaunchedEffect(scrollState.isScrollInProgress) {
        launch {
            P2PProvidersListBlock3(scrollState, viewModel)
        }
    }
    // Both transitions last 1000 ms and are remembered, so the same animation specs are reused
    // across recompositions.
    val transition = remember { expandVertically(animationSpec = tween(1000)) }
    val transition1 = remember { shrinkVertically(animationSpec = tween(1000)) }
    // Holds the view model's own state object, so writes from P2PProvidersListBlock3 or elsewhere
    // show up here and drive the panel visibility, the clear icon and the refresh branch.
    val expandView = remember { viewModel.expandView }
    AnimatedVisibility(
        visible = expandView.value,
        enter = transition,
        exit = transition1,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PairCard(
                navController = navController,
                viewModel = viewModel,
                parent = parent,
                navOptions = navOptions
            )
            Spacer(Modifier.height(12.dp))
        }
    }
    // Captured here so the clear icon and the swipe-refresh handler can both drop focus from the
    // search field.
    val manager = LocalFocusManager.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,

        ) {

        // weight(1f) gives the search card all the row width left over beside the sort spinner.
        Card(
            modifier = Modifier
                .padding(end = 16.dp)
                .weight(1f),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 2.dp,
        ) {
            Column(
                Modifier.padding(4.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(end = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_search),
                        contentDescription = Translator.getString(R.string.search),
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(22.dp),
                        alignment = Alignment.Center,
                        colorFilter = ColorFilter.tint(ComposeAppTheme.colors.grey)
                    )
                    // The search text lives in the view model's providerP2P state; reading it into
                    // s makes this field recompose when the text changes.
                    val state = remember { viewModel.providerP2P }
                    val s = state.value
                    val options = KeyboardOptions(keyboardType = KeyboardType.Text)
                    val actions = KeyboardActions(onDone = {
                        P2PProvidersListDone(parent, viewModel, state)
                    })
                    // onValueChange is remembered per state object, so the same lambda is reused
                    // and each keystroke writes straight into providerP2P.
                    BasicTextField(value = s,
                        onValueChange = remember(state) {
                            { v: String ->
                                state.value = v
                            }
                        },
                        modifier = Modifier
                            .onFocusChanged {
                                    focusState ->
                                        P2PProvidersListFocus(focusState, viewModel)
                            }
                            .weight(1f)
                            .height(25.dp)
                            .padding(horizontal = 8.dp),
                        readOnly = false, // when focus, it's possible to enter the text
                        textStyle = TextStyle(
                            color = ComposeAppTheme.colors.jacob,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400
                        ),
                        keyboardOptions = options,
                        keyboardActions = actions,
                        singleLine = true,
                        maxLines = 1,
                        decorationBox = { innerTextField ->
                            P2PProvidersListDecoration(state, innerTextField)
                        }
                    )
                    // The clear icon appears only while the pair panel is collapsed, that is, when
                    // the list is scrolled away from the first item.
                    if (!expandView.value)
                        Image(
                            painter = painterResource(R.drawable.ic_liquidity_delete),
                            contentDescription = "",
                            modifier = Modifier
                                .size(20.dp)
                                .clickable {
                                    P2PProvidersListClear(manager, viewModel, state)
                                }
                        )
                }
            }
        }
        // The sort spinner sits at the right end of the search row.
        SpinnerView(parent, viewModel)
    }
    Spacer(Modifier.height(5.dp))
    // The refresh gesture has two meanings. With the panel collapsed it clears search focus and
    // calls collapseP2P(false); with the panel expanded it asks the view model to refresh.
    HSSwipeRefresh(
        state = rememberSwipeRefreshState(false),
        onRefresh = {
            if (!expandView.value) {
                manager.clearFocus()
                viewModel.collapseP2P(false)
            } else {
                viewModel.onRefresh()
            }
        })
    {
        // The bottom padding of 18 dp keeps the last card clear of the screen edge.
        LazyColumn(
            state = scrollState,
            contentPadding = PaddingValues(bottom = 18.dp),
        ) {
            P2PProvidersListBlock2(items, parent, navController, viewModel)
        }
    }
}

/**
 * A standalone list that only shows loading indicators. The top padding of 200 dp and the bottom
 * padding of 80 dp leave room for content drawn over it. Each indicator has its own key, so both
 * can show at once when isListLoading and isLoadingMore are both true.
 */
@Composable
fun P2PProvidersList(
    modifier: Modifier = Modifier,
    isListLoading: Boolean,
    listState: LazyListState,
    isLoadingMore: Boolean,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopCenter
    ) {
        // ==== MAIN CONTENT ====
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(top = 200.dp, start = 0.dp, end = 0.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {

            //Pagination loading
            if (isListLoading) {
                // The stable key and content type let the lazy list reuse this row across
                // recompositions instead of rebuilding it.
                item(key = "pagination_loading", contentType = "loading") {
                    PaginationLoadingItem()
                }
            }

            // === LOADING MORE at bottom ===
            if (isLoadingMore) {
                item(key = "bottom_loading", contentType = "loading") {
                    PaginationLoadingItem()
                }
            }
        }
    }
}


/**
 * A full-width row with a centered spinner; the default size is 24 dp, with a 4 dp stroke in the
 * theme's jacob color.
 */
@Composable
fun PaginationLoadingItem(
    modifier: Modifier = Modifier,
    circularProgressSize: Dp = 24.dp,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(circularProgressSize),
            color = ComposeAppTheme.colors.jacob,
            strokeWidth = 4.dp
        )
    }
}

/**
 * Pair panel with three parts: the chosen from and to coins with a swap control, the amount field
 * for the from coin with clear and Max actions, and the from balance line. Every action writes
 * into the view model's LiveData, and observeAsState feeds the new values back here.
 */
@Composable
fun PairCard(
    navController: NavController,
    viewModel: NewExchangeMainViewModel,
    parent: Fragment,
    navOptions: NavOptions
) {
    // The balances are observed as Compose state; null means no coin is chosen on that side.
    val fromBalance by viewModel.fromP2PBalanceViewItem.observeAsState()
    val toBalance by viewModel.toP2PBalanceViewItem.observeAsState()
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Card Content --------------------------------------------------------
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This half and the matching to half each take weight(1f), so the swap icon stays
                // centered between them.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // ---- (From) Token -------------------------------------------------
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                onClick = PairCardFromClickAction(
                                    viewModel, navController,
                                    rememberUpdatedState(fromBalance), rememberUpdatedState(toBalance)
                                )
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The delete icon shows only when a from coin is chosen; tapping it sets
                        // the from item to null, which empties this side.
                        Spacer(modifier = androidx.compose.ui.Modifier.width(15.dp))
                        if (fromBalance != null) {
                            androidx.compose.foundation.Image(painter =
                                androidx.compose.ui.res.painterResource(
                                    id = R.drawable.ic_liquidity_delete
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(17.dp)
                                    .clickable {
                                        viewModel.fromP2PBalanceViewItem.value = null
                                    })
                            Spacer(modifier = androidx.compose.ui.Modifier.width(5.dp))
                        }
                        // An empty icon URL is passed when nothing is chosen, so CoinImage falls
                        // back to the avatar placeholder.
                        CoinImage(
                            fromBalance?.coinIconUrl ?: "",
                            R.drawable.icon_avatar,
                            Modifier
                                .clip(CircleShape)
                                .border(
                                    width = 1.dp,
                                    color = Color.LightGray,
                                    shape = CircleShape
                                )
                                .width(36.dp)
                                .height(36.dp)
                        )

                        Spacer(modifier = Modifier.width(7.dp))
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The coin code and badge come from the LiveData value. A badge is
                            // drawn only when it is non-empty, in green for fiat items and grey
                            // otherwise.
                            viewModel.fromP2PBalanceViewItem.value?.let {
                                Text(
                                    text = it.coinCode,
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold
                                )
                                val badge = it.badge
                                if (!badge.isNullOrEmpty()) {
                                    Text(
                                        text = badge,
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        color = if (it.isFiat()) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                                        maxLines = 1,
                                        style = ComposeAppTheme.typography.microSB,
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
                // With both sides empty, the switcher is the inactive icon and cannot be clicked.
                // Once either side is set, the active icon swaps the two items.
                if (toBalance == null && fromBalance == null) {
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_tokens_switcher_off),
                            contentDescription = null,
                            modifier = Modifier
                                .size(36.dp)
                                .rotate(270f),
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable {
                                // swap the selected tokens
                                val from = viewModel.fromP2PBalanceViewItem.value
                                // The from value is saved first; without that copy, both sides
                                // would end up holding the to item.
                                viewModel.fromP2PBalanceViewItem.value = viewModel.toP2PBalanceViewItem.value
                                viewModel.toP2PBalanceViewItem.value = from
                            },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_tokens_switcher),
                            contentDescription = null,
                            modifier = Modifier
                                .size(36.dp)
                                .rotate(270f),
                        )
                    }
                }
                // Mirror of the from half: the spacer pushes the content right, and the delete
                // icon follows the coin image.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // ---- (To) Token -------------------------------------------------
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                onClick = PairCardToClickAction(
                                    viewModel, navController, navOptions,
                                    rememberUpdatedState(toBalance), rememberUpdatedState(fromBalance)
                                )
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        Column(verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start) {
                            viewModel.toP2PBalanceViewItem.value?.let {
                                Text(
                                    text = it.coinCode,
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold
                                )
                                val badge = it.badge
                                if (!badge.isNullOrEmpty()) {
                                    Text(
                                        text = badge,
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        color = if (it.isFiat()) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                                        maxLines = 1,
                                        style = ComposeAppTheme.typography.microSB,
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(7.dp))
                        CoinImage(
                            toBalance?.coinIconUrl ?: "",
                            R.drawable.icon_avatar,
                            Modifier
                                .clip(CircleShape)
                                .border(
                                    width = 1.dp,
                                    color = Color.LightGray,
                                    shape = CircleShape
                                )
                                .width(36.dp)
                                .height(36.dp)
                        )
                        if (toBalance != null) {
                            Spacer(modifier = Modifier.width(5.dp))
                            Image(
                                painter = painterResource(id = R.drawable.ic_liquidity_delete),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(17.dp)
                                    .clickable {
                                        viewModel.toP2PBalanceViewItem.value = null
                                    })
                        }
                        Spacer(modifier = Modifier.width(15.dp))
                    }
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // From -------------------------------------------------------------------------------
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The amount is a string in LiveData. onError starts false, survives configuration
                // changes through rememberSaveable and tints the text and underline red when set.
                val amount by viewModel.amountFromP2P.observeAsState()
                var onError by rememberSaveable { mutableStateOf(false) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 16.dp)
                        .clickable {
                            // Tapping the row around the field hides the soft keyboard using the
                            // fragment's window token.
                            val imm = parent.requireContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(parent.view?.windowToken, 0)
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // digits with at most one decimal point
                    val regex = remember { Regex("[\\d]*[.]?[\\d]*") }
                    // The regex above accepts "", "12", "12.5", ".5" and "5.", but rejects "1.2.3"
                    // or "1a". A rejected edit or an unchanged value leaves the LiveData as it
                    // was.
                    BasicTextField(
                        value = amount ?: "",
                        onValueChange = {
                            if (it != amount && regex.matches(it)) {
                                viewModel.amountFromP2P.value = it
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(25.dp),
                        enabled = fromBalance != null,
                        readOnly = false,
                        textStyle = TextStyle(
                            color = if (onError) ComposeAppTheme.colors.redL else Color(0xFF3354A5),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = {
                            val imm = parent.requireContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(parent.view?.windowToken, 0)
                        }),
                        singleLine = true,
                        maxLines = 1,
                        decorationBox = { innerTextField ->
                            Box {
                                // The grey-blue "0" is a placeholder drawn under the real text
                                // only while the amount is null or empty.
                                if (amount.isNullOrEmpty()) {
                                    Text(text = "0", color = Color(0xFF3354A5), fontSize = 18.sp)
                                }
                                innerTextField()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.width(15.dp))
                    Image(
                        painter = painterResource(id = R.drawable.ic_liquidity_delete),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable(enabled = fromBalance != null) {
                                // Clearing also resets onError, so the red tint goes away along
                                // with the text.
                                viewModel.amountFromP2P.value = ""
                                onError = false
                            })
                    // A missing from item counts as zero balance, which hides the Max button.
                    // BigDecimal compareTo returns 1 only when the balance is strictly positive.
                    val balance = viewModel.fromP2PBalanceViewItem.value?.balance ?: BigDecimal.ZERO
                    if (balance.compareTo(BigDecimal.ZERO) == 1) {
                        Spacer(modifier = Modifier.width(15.dp))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(ComposeAppTheme.colors.exchange_leah)
                                .clickable(enabled = fromBalance != null) {
                                    // Max writes the balance with toPlainString, so a value such
                                    // as 1E-7 becomes "0.0000001" and stays in the digits-and-dot
                                    // form the field accepts. This write bypasses the regex check.
                                    viewModel.amountFromP2P.value =
                                        viewModel.fromP2PBalanceViewItem.value?.balance?.toPlainString()
                                }
                        ) {
                            Text(
                                text = stringResource(R.string.max),
                                modifier = Modifier.padding(start = 5.dp, end = 5.dp, bottom = 1.dp),
                                color = ComposeAppTheme.colors.jacob,
                                maxLines = 1,
                                style = ComposeAppTheme.typography.bodySmall
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(3.dp))
                // A 1 dp underline that turns red together with the amount text when onError is
                // set.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 16.dp)
                        .background(if (onError) ComposeAppTheme.colors.redL else Color(0xFF3354A5))
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(
                    modifier = Modifier
                        .width(16.dp)
                        .fillMaxHeight()
                )
                Text(
                    text = Translator.getString(R.string.Balance_Title),
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF9DA0A8),
                    style = ComposeAppTheme.typography.body
                )
                // Shows the from balance through NumberWrapper.displayRound, followed by the coin
                // code, or an empty code when no coin is chosen.
                Text(
                    text = "${NumberWrapper(viewModel.fromP2PBalanceViewItem.value?.balance).displayRound()} ${viewModel.fromP2PBalanceViewItem.value?.coinCode ?: ""}",
                    modifier = Modifier.padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
                    color = Color(0xFF9DA0A8),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(
                    modifier = Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                )
            }
        }
    }
}

// Sort spinner: lets the user pick a sort order and reloads the P2P offers after a choice.
// Picking the already selected item again flips the sort direction.
@Composable
internal fun SpinnerView(fragment: Fragment, model: NewExchangeMainViewModel) {
    // Both values are the view model's state objects, so changes made in the dialog persist in the
    // view model and recompose this view.
    val sortType = remember { model.sortType }
    val sortedIndex = remember { model.sortedIndex }
    // The order here fixes the meaning of sortedIndex: 0 price, 1 rating, 2 reserve, 3 online.
    // sortedIndex must stay within 0 to 3, because it is used directly as an index on the label.
    val spinnerMenu = listOf(
        Translator.getString(R.string.price),
        Translator.getString(R.string.rating),
        Translator.getString(R.string.reserve),
        Translator.getString(R.string.online)
    )

    Box(
        modifier = Modifier
            .clip(shape = RoundedCornerShape(4.dp))
            .background(ComposeAppTheme.colors.exchange_leah)
            .clickable {
                // A single-choice dialog opens each time the box is clicked, with the current sort
                // index checked.
                AlertDialog.Builder(fragment.requireContext(), R.style.my_dialog_theme).apply {
                    setSingleChoiceItems(
                        spinnerMenu.toTypedArray<CharSequence>(),
                        sortedIndex.value,
                        { dialog, item ->
                            if (sortedIndex.value == item) {
                                // sortType is flipped only when the user picks the entry already
                                // selected. Picking a different entry keeps the direction and
                                // changes only the index.
                                sortType.value = !sortType.value
                            }

                            sortedIndex.value = item
                            dialog.dismiss()
                            // The reload receives the current amount as a double. For example,
                            // "12.5" gives 12.5, while "", "." or null give 0.0. init() runs after
                            // the new sort index and direction have been written.
                            model.checkP2PClientTokensList(model.amountFromP2P.value?.toDoubleOrNull() ?: 0.0)
                            model.init()
                        }
                    )
                }.show()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The arrow points down when sortType is true and is turned 180 degrees when it is
            // false.
            Image(
                painter = painterResource(id = R.drawable.ic_down_24),
                contentDescription = "",
                modifier = Modifier
                    .size(15.dp)
                    .rotate(if (sortType.value) 0f else 180f),
                colorFilter = ColorFilter.tint(ComposeAppTheme.colors.jacob)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = spinnerMenu[sortedIndex.value],
                color = ComposeAppTheme.colors.jacob,
                style = ComposeAppTheme.typography.body
            )
        }
    }
}

// One exchanger card: three rows separated by dividers. SecondRow is declared below, FirstRow
// and ThirdRow in P2PProvidersListKt.kt.
@Composable
fun WalletCard(parent: Fragment,navController: NavController, viewModel: NewExchangeMainViewModel,item: ExchangerObj) {
    // The outer padding is 8 dp horizontal and 4 dp vertical, which spaces the cards in the list.
    val modifier =
        Modifier.fillMaxWidth()
            .padding(8.dp,4.dp)
    val shape = RoundedCornerShape(16.dp)
    // Remembered, so the click source survives recomposition of the card.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Card(
        modifier = modifier,
        shape = shape,
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp,
    ) {
        // 12 dp of horizontal inner padding, applied to the column that holds all three rows.
        val rowModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(12.dp, 0.dp)
        // The whole column is one tap target with no ripple (indication = null). A tap selects
        // the item on the view model.
        Column(
            modifier = rowModifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = WalletCardSelectAction(viewModel, item)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // FirstRow also gets the fragment and NavController; SecondRow only needs the item.
            FirstRow(parent,navController, item,viewModel)
            Divider(
                color = ComposeAppTheme.colors.steel30,
                startIndent = 0.dp
            )
            SecondRow(item)
            Divider(
                color = ComposeAppTheme.colors.steel30,
                startIndent = 0.dp
            )
            ThirdRow(item,viewModel)

        }
    }

}

// The second row of an exchanger item: the from and to coins with their tickers,
// network types and the swap direction icon.
@Composable
internal fun SecondRow(obj: ExchangerObj) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // From coin: the icon comes from the image() extension, with a placeholder if it fails,
        // followed by the ticker and an empty string when fromCoin is null.
        CoinImage(
            iconUrl = obj.fromCoin?.image(),
            placeholder = R.drawable.coin_placeholder,
            modifier = Modifier
                .clip(CircleShape)
                .width(24.dp)
                .height(24.dp)
        )
        Text(
            modifier = Modifier.padding(horizontal = 4.dp),
            text = obj.fromCoin?.ticker ?: "",
            color = ComposeAppTheme.colors.grey,
            style = ComposeAppTheme.typography.captionSB,
            maxLines = 1
        )
        // The network type is shown only when it is non-null and differs from the ticker. For
        // example, USDT on TRC20 shows "TRC20", while BTC on BTC shows nothing. "fiat" in any
        // letter case is tinted green.
        if (obj.fromCoin?.networkType != obj.fromCoin?.ticker) obj.fromCoin?.networkType?.let {
            Text(
                modifier = Modifier.padding(horizontal = 4.dp),
                text = it,
                color = if (it.equals("fiat", true)) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                style = ComposeAppTheme.typography.microSB,
                maxLines = 1
            )
        }
        // The two weighted spacers split the free width evenly, keeping the direction icon
        // centered between the coins.
        Spacer(modifier = Modifier.weight(1f))
        // Atomic swap offers show a wider swap icon; all others show a plain right arrow.
        if (obj.isAtomicSwap) {
            CoinImage(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .height(20.dp)
                    .width(24.dp),
                iconUrl = R.drawable.ic_atomic_swap
            )
        } else {
            CoinImage(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(16.dp),
                iconUrl = R.drawable.arrow_right
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // On the to side, the network type is compared with tokenName rather than ticker before it
        // is shown.
        if (obj.toCoin?.networkType != obj.toCoin?.tokenName) obj.toCoin?.networkType?.let {
            Text(
                modifier = Modifier.padding(horizontal = 4.dp),
                text = it,
                color = if (it.equals("fiat", true)) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                style = ComposeAppTheme.typography.microSB,
                maxLines = 1
            )
        }

        // To coin: ticker, then icon, in the reverse order of the from side, so the pair reads
        // outward from the center.
        Text(
            modifier = Modifier.padding(horizontal = 4.dp),
            text = obj.toCoin?.ticker ?: "",
            color = ComposeAppTheme.colors.grey,
            style = ComposeAppTheme.typography.captionSB,
            maxLines = 1
        )
        CoinImage(
            iconUrl = obj.toCoin?.image(),
            placeholder = R.drawable.coin_placeholder,
            modifier = Modifier
                .clip(CircleShape)
                .width(24.dp)
                .height(24.dp)
        )
    }
}
