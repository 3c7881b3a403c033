/*
 * Click action for a provider card. It forwards the fragment, the navigation controller, the
 * provider and the from and to items to onOpenProviderItem, together with the amount as produced
 * by displayAll.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class WalletCardOpenAction(
    private val parent: Fragment,
    private val navController: NavController,
    private val viewItem: ProviderObj,
    private val from: BalanceViewItem2?,
    private val to: BalanceViewItem2?,
    private val amountFromDEX: NumberWrapper
) : () -> Unit {

    override fun invoke() {
        // All values are captured when the action is built, so a click uses the amount and items
        // from construction time, not their current values. The from and to items may be null and
        // are passed on unchanged.
        onOpenProviderItem(
            parent = parent,
            navController = navController,
            viewItem = viewItem,
            fromBalanceViewItem = from,
            toBalanceViewItem = to,
            fromAmountValue = amountFromDEX
                .displayAll()
        )
    }
}
