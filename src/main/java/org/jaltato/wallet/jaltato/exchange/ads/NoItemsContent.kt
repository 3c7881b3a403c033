/*
 * Holds a NavController and, when invoked as a LazyItemScope extension inside a lazy list,
 * composes NoItems with it.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class NoItemsContent(
    private val navController: NavController,
) {
    @Composable
    fun LazyItemScope.invoke() {
        NoItems(navController)
    }
}
