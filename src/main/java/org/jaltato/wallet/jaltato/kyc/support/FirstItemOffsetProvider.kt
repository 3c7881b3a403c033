/*
 * Returns the lazy list's current scroll offset within its first visible item on every call.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.foundation.lazy.LazyListState

internal class FirstItemOffsetProvider(
    private val listState: LazyListState,
) : () -> Int {
    override fun invoke(): Int {
        return listState.firstVisibleItemScrollOffset
    }
}
