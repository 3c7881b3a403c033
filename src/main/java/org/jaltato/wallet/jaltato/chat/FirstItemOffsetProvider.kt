/*
 * Returns the current scroll offset, in pixels, of the list's first visible item on each call.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.foundation.lazy.LazyListState

class FirstItemOffsetProvider(private val listState: LazyListState) : Function0<Int> {
    override fun invoke(): Int = listState.firstVisibleItemScrollOffset
}
