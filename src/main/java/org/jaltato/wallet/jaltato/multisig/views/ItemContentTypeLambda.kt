package org.jaltato.wallet.jaltato.multisig.views

import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj

internal class ItemContentTypeLambda(
    private val items: List<AddressObj>
) : (Int) -> Any? {
    /**
     * Still indexes items, so an out-of-range index throws rather than returning null.
     */
    override fun invoke(index: Int): Any? {
        // All items share the default (null) content type
        items[index]
        return null
    }
}
