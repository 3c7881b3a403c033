/*
 * Draws one row of a lazy providers list. The row index picks a ProviderObj, which is drawn as a
 * WalletCard together with the from-item, the to-item and the DEX amount read from the given
 * states.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class ProvidersItemContent(
    private val items: List<ProviderObj>,
    private val parent: Fragment,
    private val navController: NavController,
    private val navOptions: NavOptions,
    private val fromBalance: State<BalanceViewItem2?>,
    private val toBalance: State<BalanceViewItem2?>,
    private val amountFromDEX: State<NumberWrapper?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope, index: Int) {
        // index must lie within items, otherwise the list lookup throws IndexOutOfBoundsException.
        val item = items[index]
        WalletCard(
            parent = parent,
            navController = navController,
            index = index,
            viewItem = item,
            from = dexProvidersListFromBalance(fromBalance),
            to = dexProvidersListToBalance(toBalance),
            associateAmount = dexProvidersListAmount(amountFromDEX) ?: NumberWrapper.ZERO,
            navOptions = navOptions
        )
    }
}
