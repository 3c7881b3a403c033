/*
 * Click handler that opens the multisig transaction screen, passing the tapped address in a Bundle
 * under the "addressObj" key.
 */
package org.jaltato.wallet.modules.balance.ui

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavController

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj

class BalanceItemsMultisigClick(
    private val item: AddressObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        // The cast throws ClassCastException if this AddressObj instance is not Parcelable.
        bundle.putParcelable("addressObj", item as Parcelable)
        navController.navigate(R.id.multisigTransactionFragment, bundle)
    }
}
