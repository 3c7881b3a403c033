// Stand-in for the io.taldano Bitcoin core kit: makes the address of a public key for one script type.
package io.taldano.bitcoincore.utils

import io.taldano.bitcoincore.models.Address
import io.taldano.bitcoincore.models.PublicKey
import io.taldano.bitcoincore.models.ScriptType

interface IAddressConverter {
    /** Throws IllegalArgumentException when this converter does not write scriptType. */
    fun convert(publicKey: PublicKey, scriptType: ScriptType): Address
}
