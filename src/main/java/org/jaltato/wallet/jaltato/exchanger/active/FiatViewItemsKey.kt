/*
 * Turns a per-item key function into a key lookup by list index.
 */
package org.jaltato.wallet.jaltato.exchanger.active

class FiatViewItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
