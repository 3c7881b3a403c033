/*
 * Builds a key from an index and its item; a bad index throws.
 */
package org.jaltato.wallet.jaltato.payment.select

class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
