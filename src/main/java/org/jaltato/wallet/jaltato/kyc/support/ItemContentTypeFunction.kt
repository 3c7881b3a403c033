/*
 * Gives every index a null content type; reading the list still throws for an out-of-range index.
 */
package org.jaltato.wallet.jaltato.kyc.support

import org.jaltato.wallet.jaltato.chat.model.Message

// Items have no content type.
class ItemContentTypeFunction(
    private val items: List<Message>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
