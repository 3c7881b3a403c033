/*
 * Computes each list key by passing the index and its item to key.
 */
package org.jaltato.wallet.jaltato.exchange.otc

class ItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
