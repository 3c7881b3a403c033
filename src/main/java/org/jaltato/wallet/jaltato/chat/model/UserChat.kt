/*
 * Holds a chat participant's id, name and avatar name, and builds the avatar's address when asked.
 */
package org.jaltato.wallet.jaltato.chat.model

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

class UserChat(
    val id: Long,
    val avatar: String?,
    val name: String
) {
    fun avatarUrl() : String? {
        // A null or empty avatar gives null rather than a bare folder path.
        return if(avatar.isNullOrEmpty()) {
            null
        } else {
            Translator.getString(R.string.BASE_URL) + "public/avatar/${avatar}"
        }
    }
}
