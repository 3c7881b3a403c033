/*
 * Opens the chat destination for this exchange, passing its id and two flags in a bundle.
 */
package org.jaltato.wallet.modules.transactionInfo

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class NavigateToChat(
    private val transaction: ExchangeObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putString("ORDER_ID", transaction.id)
        bundle.putBoolean("POP_TO_MAIN", false)
        bundle.putBoolean("IS_EXCHANGER", true)
        // Bundle keys are plain strings, so the receiving screen must use the exact same names to
        // read these values.
        navController.navigate(R.id.chatFragment, bundle)
    }
}
