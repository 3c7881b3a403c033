/*
 * Adapts an (index, item) key function to take only an index; indexes outside items throw.
 */
package org.jaltato.wallet.jaltato.exchange.ads

class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }
}
