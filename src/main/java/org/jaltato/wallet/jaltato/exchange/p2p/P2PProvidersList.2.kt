package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Renders only loading indicators. With both flags false the list has no items and shows just its
 * 200.dp top and 80.dp bottom padding.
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
                // Keys differ so both spinners can appear together, since LazyColumn rejects
                // duplicate keys. They share contentType "loading", so either one's composition
                // can be reused for the other.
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
 * With the default 24.dp indicator and 8.dp vertical padding, each item is 40.dp tall.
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
