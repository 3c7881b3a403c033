package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Shared lambda instance, created once and reused on every list render.
 */
object ComposableSingletonsP2PProvidersListKt {
    // Loading indicator shown as the trailing item of the providers list
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        PaginationLoadingItem()
    }
}
