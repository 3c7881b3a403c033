/*
 * Holds text either as a literal or as a string resource id and resolves it two ways: getString()
 * inside composition through stringResource, and toString() outside composition through
 * Translator.getString.
 */
package org.jaltato.wallet.ui.compose

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.core.providers.Translator

sealed class TranslatableString {
    class PlainString(val text: String) : TranslatableString() {
        override fun toString(): String = text
    }

    class ResString(@StringRes val id: Int) : TranslatableString() {
        override fun toString(): String = Translator.getString(id)
    }

    @Composable
    fun getString(): String = when (this) {
        is PlainString -> text
        is ResString -> stringResource(id)
    }
}
