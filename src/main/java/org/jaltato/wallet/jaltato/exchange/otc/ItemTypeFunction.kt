package org.jaltato.wallet.jaltato.exchange.otc

/**
 * Content type provider that reports null for every index.
 */
class ItemTypeFunction(private val items: List<Any?>) : (Int) -> Any? {

    // Items have no content type; the lookup only checks the index
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
