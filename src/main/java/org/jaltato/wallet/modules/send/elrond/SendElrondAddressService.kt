/*
 * Validates an Elrond send recipient and publishes the outcome as a StateFlow. The constructor
 * parses an optional prefilled bech32 string and drops it if parsing fails. Each setAddress call
 * re-parses the entity's hex field and emits a new State, where canBeSend is true only when
 * parsing succeeded.
 */
package org.jaltato.wallet.modules.send.elrond

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.Address

class SendElrondAddressService(filledAddress: String? = null) {

    /**
     * Holds the prefilled parse until the first setAddress call, which replaces it even when given
     * null.
     */
    var elrondAddress: org.jaltato.wallet.core.elrond.Address? = filledAddress
        ?.let { runCatching { org.jaltato.wallet.core.elrond.Address.fromBech32(it) }.getOrNull() }
        private set

    private var address: Address? = null
    private var addressError: Throwable? = null

    private val _stateFlow = MutableStateFlow(
        State(address, elrondAddress, addressError, elrondAddress != null)
    )
    val stateFlow: StateFlow<State> = _stateFlow.asStateFlow()

    fun setAddress(address: Address?) {
        this.address = address

        validateAddress()
        emitState()
    }

    private fun validateAddress() {
        // Both results are reset so that a null address leaves no stale error or parsed value.
        addressError = null
        elrondAddress = null

        val address = address ?: return

        try {
            elrondAddress = org.jaltato.wallet.core.elrond.Address.fromBech32(address.hex)
        } catch (error: Exception) {
            // The parse exception's cause is discarded, and only the translated message reaches
            // the State.
            addressError = Throwable(Translator.getString(R.string.SwapSettings_Error_InvalidAddress))
        }
    }

    private fun emitState() {
        _stateFlow.update {
            State(address, elrondAddress, addressError, elrondAddress != null)
        }
    }

    data class State(
        val address: Address?,
        val elrondAddress: org.jaltato.wallet.core.elrond.Address?,
        val addressError: Throwable?,
        val canBeSend: Boolean
    )

}
