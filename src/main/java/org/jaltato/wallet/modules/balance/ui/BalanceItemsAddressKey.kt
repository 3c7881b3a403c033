/*
 * Maps each address object to its hashCode, so equal addresses yield equal keys.
 */
package org.jaltato.wallet.modules.balance.ui

import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj

object BalanceItemsAddressKey : (AddressObj) -> Any {
    override fun invoke(it: AddressObj): Any {
        return it.hashCode()
    }
}
