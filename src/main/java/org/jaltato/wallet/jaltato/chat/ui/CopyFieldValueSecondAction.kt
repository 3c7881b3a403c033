/*
 * Does the same as CopyFieldValueAction: when invoked, it copies the entry's value, read as a
 * string, through TextHelper.
 */
package org.jaltato.wallet.jaltato.chat.ui

import com.google.gson.JsonElement
import org.jaltato.wallet.ui.helpers.TextHelper

internal class CopyFieldValueSecondAction(private val res: Map.Entry<String, JsonElement>) :
    Function0<Unit> {
    override fun invoke() {
        TextHelper.copyText(res.value.asString ?: "")
    }

}
