/*
 * Lazy-list key provider: passes the position and the address there to the caller's key function.
 */
package org.jaltato.wallet.jaltato.multisig.views

import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj

internal class ItemKeyLambda(
    private val key: (index: Int, AddressObj?) -> Any,
    private val items: List<AddressObj>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
