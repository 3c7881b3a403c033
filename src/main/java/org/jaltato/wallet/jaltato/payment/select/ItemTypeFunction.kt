package org.jaltato.wallet.jaltato.payment.select

/**
 * Returns null for every valid index, even when the item is null.
 */
private class ItemTypeFunction(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    // Items have no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? =
        items[index]?.let { null }
}
