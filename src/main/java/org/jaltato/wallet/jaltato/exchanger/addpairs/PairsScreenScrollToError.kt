/*
 * Scrolls the add-pair list to its first item with a pixel offset taken from the most urgent
 * error. It runs as a suspend lambda inside a coroutine scope.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState

internal class PairsScreenScrollToError(
    val listState: LazyListState,
    val uiStateDelegate: State<PairState>
) : suspend (CoroutineScope) -> Unit {
    /**
     * minBy throws when errors() is empty, so this needs at least one error. The offset is
     * priority × 120 + 100; for example, priority 2 gives 340.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Scroll so that the error with the lowest priority value comes into view
        listState.scrollToItem(
            index = 0,
            scrollOffset = uiStateDelegate.value.errors().minBy {
                it.priority
            }.priority.times(
                other = 120
            ).plus(
                other = 100
            )
        )
    }
}
