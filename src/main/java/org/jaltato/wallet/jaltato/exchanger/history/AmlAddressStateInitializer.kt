/*
 * Supplies the starting Compose state for a transaction's address risk entry, created fresh each
 * time it is invoked as a zero-argument function.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class AmlAddressStateInitializer(
    private val transaction: ExchangeObj,
) : () -> MutableState<Triple<String, String, Boolean>> {
    /**
     * The first element falls back to the translated verification label only when the stored risk
     * score is null; an empty string is kept as it is.
     */
    override fun invoke() = mutableStateOf(
        value = Triple(
            first = transaction.calculatedAddressRiskScore
                ?: Translator.getString(R.string.aml_address_verification),
            second = "",
            third = true
        )
    )
}
