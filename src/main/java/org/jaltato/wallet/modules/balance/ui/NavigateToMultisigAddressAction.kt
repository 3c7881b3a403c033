/*
 * Callback with no arguments that navigates the given NavController to the multisig address
 * fragment destination.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.navigation.NavController
import org.jaltato.wallet.R

internal class NavigateToMultisigAddressAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(R.id.multisigAddressFragment)
    }
}
