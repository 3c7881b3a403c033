/*
 * Turns a two-argument key function into an index lookup by pairing each index with the item at
 * that index.
 */
package org.jaltato.wallet.jaltato.payment.select

private class ItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
