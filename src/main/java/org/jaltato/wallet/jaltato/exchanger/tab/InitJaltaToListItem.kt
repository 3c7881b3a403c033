/*
 * Holds a NavController so that a lazy list can render a placeholder item, which calls NoItems
 * with that controller.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class InitJaltaToListItem(
    private val navController: NavController,
) {

    @Composable
    fun LazyItemScope.Item() {
        NoItems(controller = navController)
    }
}
