/*
 * Returns the lazy list's current first visible item index on every call, as a plain function.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.foundation.lazy.LazyListState

internal class FirstItemIndexProvider(
    private val listState: LazyListState,
) : () -> Int {
    override fun invoke(): Int {
        return listState.firstVisibleItemIndex
    }
}
