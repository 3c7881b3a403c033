/*
 * Navigates to the chat destination for one exchange order, passing its arguments in a Bundle.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class OpenChatAction(
    private val transaction: ExchangeObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        // The order id comes from the transaction, and both flags are the same for every chat
        // opened here.
        val args = Bundle().apply {
            putString("ORDER_ID", transaction.id)
            putBoolean("POP_TO_MAIN", false)
            putBoolean("IS_EXCHANGER", true)
        }
        navController.navigate(R.id.chatFragment, args)
    }
}
