// Stand-in for the io.taldano Ethereum kit: a 20-byte EVM account address.
package io.taldano.ethereumkit.models

import io.taldano.ethereumkit.core.hexStringToByteArray
import io.taldano.ethereumkit.core.toHexString

class Address(val raw: ByteArray) {

    init {
        require(raw.size == 20) { "An EVM address has 20 bytes, not ${raw.size}" }
    }

    /** From hex text, with or without the 0x prefix. */
    constructor(hex: String) : this(hex.hexStringToByteArray())

    /** Lower-case hex with the 0x prefix. */
    val hex: String
        get() = raw.toHexString()

    override fun equals(other: Any?): Boolean = other is Address && raw.contentEquals(other.raw)

    override fun hashCode(): Int = raw.contentHashCode()

    override fun toString(): String = hex
}
