/*
 * Shows the multisig addresses as a lazy column with one row per entry in the view model's UUID
 * list. Rows are built by the item content helpers. When the fragment's scroll flag is set, the
 * list jumps back to the first item once.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AddressListContent(
    listState: LazyListState,
    fragment: MultisigAddressFragment,
    scope: CoroutineScope,
    revealedCardId: MutableState<Int?>
) {
    // The UUID holder is fetched once and kept across recompositions. Its value is read at each
    // use, so the count and rows come from the same current list.
    val uuids = remember {
        fragment.viewModel.addressUUIDs
    }
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(bottom = 18.dp)
    ) {

        items(
            uuids.value.size,
            null,
            ItemContentTypeLambda(uuids.value)
        ) { AddressItemContent(uuids.value, fragment, revealedCardId)(this, it) }

        // The flag is cleared before the scroll is launched, so one request gives exactly one
        // scroll to index 0, even if the list recomposes again.
        if (fragment.scrollToTopAfterUpdate){
            fragment.scrollToTopAfterUpdate = false
            scope.launch {
                listState.scrollToItem(0)
            }
        }

    }

}
