package org.jaltato.wallet.modules.address

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.amount.AmountUnique

object AddressParserModule {
    class Factory(private val token: Token, private val prefilledAmount: BigDecimal?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AddressParserViewModel(token, prefilledAmount) as T
    }
}

/**
 * Reads what is typed in an address field: a bare address, or a payment link
 * "scheme:address?amount=x", whose amount goes to [amountUnique] for the amount field.
 */
class AddressParserViewModel(private val token: Token, prefilledAmount: BigDecimal?) : ViewModel() {
    var amountUnique by mutableStateOf(prefilledAmount?.let { AmountUnique(it) })
        private set

    /** The address in [text], null when it holds none. */
    fun parse(text: String): Address? {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return null
        val scheme = trimmed.substringBefore(':', "")
        if (scheme.isEmpty() || scheme.contains('/') || scheme.length == trimmed.length) return Address(trimmed)
        // A link names the coin, e.g. "bitcoin:…" or "ethereum:…"; a link of another chain is kept whole.
        if (!scheme.equals(token.blockchainType.uid, true) && !scheme.equals(token.coin.name, true)) return Address(trimmed)
        val rest = trimmed.substringAfter(':')
        val address = rest.substringBefore('?')
        if (rest.contains('?')) {
            Uri.parse("x://a?" + rest.substringAfter('?')).getQueryParameter("amount")
                ?.toBigDecimalOrNull()?.let { amountUnique = AmountUnique(it) }
        }
        return Address(address)
    }
}
