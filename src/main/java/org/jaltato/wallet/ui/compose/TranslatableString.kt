package org.jaltato.wallet.ui.compose

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

sealed class TranslatableString {
    class PlainString(val text: String) : TranslatableString()
    class ResString(@StringRes val id: Int) : TranslatableString()

    @Composable
    fun getString(): String = when (this) {
        is PlainString -> text
        is ResString -> stringResource(id)
    }
}
