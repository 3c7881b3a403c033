/*
 * Singleton factory that returns a new LazyListState, starting at the first item, on every call.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.lazy.LazyListState

internal object LazyListStateFactory : () -> LazyListState {
    override fun invoke(): LazyListState = LazyListState()
}
