package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.distinctUntilChanged
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.KeyboardHelper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * Each finished load of the offers hands the loaded list to onP2PExchangersList; a load that
 * finds no offer shows the "no exchanges" warning.
 */
internal suspend fun P2PProvidersListBlock1(items: LazyPagingItems<ExchangerObj>, viewModel: NewExchangeMainViewModel) {
    snapshotFlow { items.loadState.refresh to items.itemCount }
        .distinctUntilChanged()
        .collect { (refresh, count) ->
            if (refresh is LoadState.NotLoading) {
                viewModel.onP2PExchangersList.postValue(items.itemSnapshotList.items)
                if (count == 0) viewModel.onWarningLiveEvent.postValue(R.string.no_exchanges_satisfying_these_conditions_were_found)
            }
        }
}

/**
 * The keyboard's Done searches the offers by the typed provider name.
 */
internal fun P2PProvidersListDone(parent: Fragment, viewModel: NewExchangeMainViewModel, state: MutableState<String>) {
    KeyboardHelper.hideKeyboard(parent.requireContext(), parent.view)
    viewModel.searchProvider(state.value)
}

/**
 * The pair panel is folded away while the search field has focus.
 */
internal fun P2PProvidersListFocus(focusState: FocusState, viewModel: NewExchangeMainViewModel) {
    viewModel.collapseP2P(focusState.isFocused)
}

/**
 * The search field's text, with a "Search" hint while it is empty.
 */
@Composable
internal fun P2PProvidersListDecoration(state: MutableState<String>, innerTextField: @Composable () -> Unit) {
    Box(contentAlignment = Alignment.CenterStart) {
        if (state.value.isEmpty()) {
            Text(
                text = Translator.getString(R.string.search),
                style = TextStyle(color = ComposeAppTheme.colors.grey, fontSize = 16.sp)
            )
        }
        innerTextField()
    }
}

/**
 * Clears the search: the name filter is dropped, the offers are searched again and the pair panel
 * comes back.
 */
internal fun P2PProvidersListClear(manager: FocusManager, viewModel: NewExchangeMainViewModel, state: MutableState<String>) {
    manager.clearFocus()
    state.value = ""
    viewModel.searchProvider("")
    viewModel.collapseP2P(false)
}

internal fun LazyListScope.P2PProvidersListBlock2(
    items: LazyPagingItems<ExchangerObj>,
    parent: Fragment,
    navController: NavController,
    viewModel: NewExchangeMainViewModel,
) {
    P2PProvidersListContent(items, parent, navController, viewModel).invoke(this)
}

/**
 * Shown when loading the offers failed; a tap loads them again.
 */
@Composable
internal fun P2PProvidersListErrorItem(viewModel: NewExchangeMainViewModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { viewModel.refreshP2P.value = true }
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        subhead2_grey(Translator.getString(R.string.try_again_later))
    }
}
