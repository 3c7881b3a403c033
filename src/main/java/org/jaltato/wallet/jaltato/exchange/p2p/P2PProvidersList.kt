package org.jaltato.wallet.jaltato.exchange.p2p

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh

// Stores the first visible item and expands the top panel when the list is scrolled to the top.
private fun P2PProvidersListBlock3(scrollState: LazyListState, viewModel: NewExchangeMainViewModel) {
    snapshotFlow { scrollState.layoutInfo }
        .map { listOf(it.viewportSize.height, it.viewportSize.width) }
        .run {
            // The index is saved so a later update can scroll back to it.
            viewModel.visibleFirstItem.value = scrollState.firstVisibleItemIndex
            // The top panel is expanded only when the first item is visible.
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
    val items = viewModel.listExchangerObjs.collectAsLazyPagingItems()
    val scrollState = rememberLazyListState()
    // The flag is reset right after refreshing. Otherwise every later recomposition would trigger
    // another refresh.
    if (viewModel.refreshP2P.value) {
        items.refresh()
        viewModel.refreshP2P.value = false
    }
    // Keyed on the paging items, so this restarts only when that object changes.
    LaunchedEffect(items) {
        launch {
            P2PProvidersListBlock1(items, viewModel)
        }
    }
    // This launch runs on every recomposition, so the updateP2P flag is what limits the scroll
    // restore to once. The flag is cleared after the scroll.
    viewModel.viewModelScope.launch {
        if (viewModel.updateP2P.value) {
            Log.d("ExchangerSource", "--------" + "totalItemsCount:" + items.itemCount )
            Log.d("ExchangerSource", "--------" + "visibleFirstItem:" + viewModel.visibleFirstItem.value )
            // The saved index is restored only when the list holds at least that many items.
            if (items.itemCount >= viewModel.visibleFirstItem.value) {
                scrollState.scrollToItem(viewModel.visibleFirstItem.value)
            }
            viewModel.updateP2P.value = false
        }
    }
    // Keyed on isScrollInProgress, this reruns when a scroll starts and again when it stops. That
    // refreshes the saved index and the expand state at both points.
    LaunchedEffect(scrollState.isScrollInProgress) {
        launch {
            P2PProvidersListBlock3(scrollState, viewModel)
        }
    }
    // Both transitions are remembered so the same specs are reused across recompositions. Each
    // runs for 1000 ms.
    val transition = remember { expandVertically(animationSpec = tween(1000)) }
    val transition1 = remember { shrinkVertically(animationSpec = tween(1000)) }
    // The state holder is remembered, not its value. Reading .value below still tracks changes.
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
    val manager = LocalFocusManager.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,

        ) {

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
                    // The remembered holder keeps the text field bound to the view model's query
                    // state.
                    val state = remember { viewModel.providerP2P }
                    val s = state.value
                    val options = KeyboardOptions(keyboardType = KeyboardType.Text)
                    val actions = KeyboardActions(onDone = {
                        P2PProvidersListDone(parent, viewModel, state)
                    })
                    // The change handler is remembered per state, so recomposition does not create
                    // a new lambda.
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
                    // The clear icon appears only while the top panel is collapsed.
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
        SpinnerView(parent, viewModel)
    }
    Spacer(Modifier.height(5.dp))
    // The indicator state starts as false and is never set to true here.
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
        // This list uses the same scrollState that is read for saving and restoring position.
        LazyColumn(
            state = scrollState,
            contentPadding = PaddingValues(bottom = 18.dp),
        ) {
            P2PProvidersListBlock2(items, parent, navController, viewModel)
        }
    }
}
