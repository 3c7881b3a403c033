/*
 * Returns the lazy list's current first visible item index on each call.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.foundation.lazy.LazyListState

class FirstItemIndexProvider(private val listState: LazyListState) : Function0<Int> {
    override fun invoke(): Int = listState.firstVisibleItemIndex
}
