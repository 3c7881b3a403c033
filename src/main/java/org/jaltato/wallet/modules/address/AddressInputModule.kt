package org.jaltato.wallet.modules.address

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.taldano.marketkit.models.TokenQuery
import org.jaltato.wallet.entities.Address

object AddressInputModule {
    /** The address field of a send form of the token, starting with [initial] when given. */
    class FactoryToken(
        private val tokenQuery: TokenQuery,
        private val coinCode: String,
        private val initial: Address?,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AddressViewModel(initial?.hex ?: "") as T
    }
}

/** The text of an address field; [parseText] sets it from typing, a pasted link or an own-address card. */
class AddressViewModel(initialText: String) : ViewModel() {
    var text by mutableStateOf(initialText)
        private set

    fun parseText(value: String) {
        text = value.trim()
    }
}
