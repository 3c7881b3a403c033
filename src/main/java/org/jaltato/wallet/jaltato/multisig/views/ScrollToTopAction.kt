/*
 * Suspending action that jumps the list to its first item without animation.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToTopAction(
    private val listState: LazyListState
) {
    suspend operator fun invoke() {
        listState.scrollToItem(0)
    }
}
