package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel

/**
 * Above the multisig addresses: the Add (join an address by its id) and Create actions.
 */
@Composable
internal fun LazyItemScope.MultisigStickyHeader(
    multisigViewModel: MultisigViewModel,
    navController: NavController,
) {
    val header = remember(multisigViewModel, navController) {
        BalanceItemsStickyHeader(multisigViewModel, navController)
    }
    header.invoke(this)
}

/** Closes the add-address dialog from its Cancel button. */
internal class OnAddAddressCancel(private val shouldAddAddress: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        shouldAddAddress.value = false
    }
}

/** Closes the add-address dialog on back press or a tap outside it. */
internal class OnAddAddressDismiss(private val shouldAddAddress: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        shouldAddAddress.value = false
    }
}

/**
 * Joins the multisig address with the id typed in the dialog (adds this account's key to it) and
 * closes the dialog.
 */
internal class OnAddressAdded(
    private val multisigViewModel: MultisigViewModel,
    private val shouldAddAddress: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(addressId: String) {
        if (addressId.isNotBlank()) multisigViewModel.addressSign(addressId.trim())
        shouldAddAddress.value = false
    }
}

/** Opens the add-address dialog. */
internal class OpenAddAddressDialog(private val shouldAddAddress: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        shouldAddAddress.value = true
    }
}

/** Goes to the screen that creates a multisig address. */
internal class OnCreateMultisigClick(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        NavigateToMultisigAddressAction(navController).invoke()
    }
}
