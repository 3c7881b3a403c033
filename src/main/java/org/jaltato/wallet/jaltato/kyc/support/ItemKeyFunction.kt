/*
 * Turns an index into a key by passing it and its message to key.
 */
package org.jaltato.wallet.jaltato.kyc.support

import org.jaltato.wallet.jaltato.chat.model.Message

class ItemKeyFunction(
    private val key: (Int, Message) -> Any,
    private val items: List<Message>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
