/*
 * Lays out the main exchanger screen as a non-swipeable horizontal pager whose pages come from
 * uiState.mainNavItems, with a back handler that closes the modal bottom sheet. Pages move only
 * when the caller passes a new selectedPage, which scrolls the pager to that index. The JaltaTo
 * and History pages are handed the parent fragment and the NavController.
 */
package org.jaltato.wallet.jaltato.exchanger.main

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jaltato.wallet.jaltato.exchanger.history.HistoryDexScreen
import org.jaltato.wallet.jaltato.exchanger.tab.JaltaToScreen

/**
 * The pager's page count must not exceed the size of mainNavItems.
 */
@Composable
fun MainScreenContent(
    paddingValues: PaddingValues,
    modalBottomSheetState: ModalBottomSheetState,
    coroutineScope: CoroutineScope,
    selectedPage: Int,
    pagerState: PagerState,
    uiState: DexMainModule.UiState,
    parent: Fragment,
    fragmentNavController: NavController
) {

    // Enabled only while the sheet is visible, so other back presses reach other handlers; hide
    // suspends, hence the launch.
    BackHandler(
        enabled = modalBottomSheetState.isVisible,
        onBack = { coroutineScope.launch { modalBottomSheetState.hide() } }
    )

    Column(
        modifier = Modifier.padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keyed on selectedPage, so each change restarts the effect and jumps without animation;
        // with user swiping off, this is how pages change here.
        LaunchedEffect(selectedPage) {
            pagerState.scrollToPage(selectedPage)
        }
        // Each page index looks up mainNavItems. Nav items other than JaltaTo and History show an
        // empty page.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.Top,
            userScrollEnabled = false,
        ) { page ->
            when (uiState.mainNavItems[page].mainNavItem) {
                DexMainModule.MainNavigation.JaltaTo -> JaltaToScreen(parent, fragmentNavController)
                DexMainModule.MainNavigation.History -> HistoryDexScreen(parent, fragmentNavController)
                else -> {}
            }
        }
    }
}
