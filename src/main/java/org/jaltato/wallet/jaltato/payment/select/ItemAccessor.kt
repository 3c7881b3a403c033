package org.jaltato.wallet.jaltato.payment.select

class ItemAccessor(private val items: List<Any>) : (Int) -> Any? {

    // No content type is given; the item is only read to check the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws IndexOutOfBoundsException here instead of returning null.
        items[index]
        return null
    }
}
