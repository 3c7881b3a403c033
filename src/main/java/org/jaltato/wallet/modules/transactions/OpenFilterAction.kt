/*
 * Opens the transaction filter destination through the slideFromRight navigation helper each time
 * it is invoked.
 */
package org.jaltato.wallet.modules.transactions

import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromRight

internal class OpenFilterAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.slideFromRight(R.id.transactionFilterFragment)
    }

}
