/*
 * Builds a lazy-list key by passing the index and the item at that index to the given key
 * function.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import org.jaltato.wallet.jaltato.models.ProviderObj

private class ProvidersItemKey(
    private val key: (Int, ProviderObj) -> Any,
    private val items: List<ProviderObj>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
