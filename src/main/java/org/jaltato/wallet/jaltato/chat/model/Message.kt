/*
 * Single chat message; type defaults to text and cdt to the current epoch time in milliseconds.
 */
package org.jaltato.wallet.jaltato.chat.model

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

class Message(
    val id: Long,
    val userId: Long,
    val value: String?,
    val isSender: Boolean,
    val type: String = MessageType.text.name,
    val cdt: Long = System.currentTimeMillis()) {
    /**
     * Joins the BASE_URL string resource, public/chat/ and value.
     */
    fun imageUrl(): String =
        Translator.getString(R.string.BASE_URL) + "public/chat/" + value
}
