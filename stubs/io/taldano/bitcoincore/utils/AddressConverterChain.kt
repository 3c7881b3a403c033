// Stand-in for the io.taldano Bitcoin core kit: tries address converters in turn.
package io.taldano.bitcoincore.utils

import io.taldano.bitcoincore.models.Address
import io.taldano.bitcoincore.models.PublicKey
import io.taldano.bitcoincore.models.ScriptType

class AddressConverterChain : IAddressConverter {

    private val converters = mutableListOf<IAddressConverter>()

    /** Puts converter first, ahead of those added before. */
    fun prependConverter(converter: IAddressConverter) {
        converters.add(0, converter)
    }

    /** The address from the first converter that writes scriptType. */
    override fun convert(publicKey: PublicKey, scriptType: ScriptType): Address {
        var lastError: Exception? = null
        for (converter in converters) {
            try {
                return converter.convert(publicKey, scriptType)
            } catch (e: IllegalArgumentException) {
                lastError = e
            }
        }
        throw IllegalArgumentException("No address converter for $scriptType", lastError)
    }
}
