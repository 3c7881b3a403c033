package org.jaltato.wallet.core.elrond

import com.elrond.erdkotlin.Exceptions

/**
 * An Elrond (MultiversX) account address, kept in its bech32 form ("erd1..."). Parsing checks the
 * whole address (hrp, checksum and the 32-byte public key) and throws
 * [Exceptions.AddressException] when it is not valid.
 */
class Address private constructor(val bech32: String) {

    override fun equals(other: Any?): Boolean = other is Address && other.bech32 == bech32

    override fun hashCode(): Int = bech32.hashCode()

    override fun toString(): String = bech32

    companion object {
        /** From the 32-byte public key written as 64 hex digits. */
        @Throws(Exceptions.AddressException::class)
        fun fromHex(hex: String): Address =
            Address(com.elrond.erdkotlin.domain.wallet.models.Address.fromHex(hex).getBech32())

        @Throws(Exceptions.AddressException::class)
        fun fromBech32(bech32: String): Address =
            Address(com.elrond.erdkotlin.domain.wallet.models.Address.fromBech32(bech32).getBech32())

        fun isValidBech32(bech32: String): Boolean =
            com.elrond.erdkotlin.domain.wallet.models.Address.isValidBech32(bech32)
    }
}
