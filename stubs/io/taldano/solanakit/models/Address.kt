// Stand-in for the io.taldano Solana kit: an account address, the Base58 text of a 32-byte public key.
package io.taldano.solanakit.models

import org.bitcoinj.core.Base58

/** Throws IllegalArgumentException when publicKey is not Base58 of 32 bytes. */
class Address(val publicKey: String) {

    init {
        val size = Base58.decode(publicKey).size
        require(size == 32) { "A Solana address is 32 bytes, not $size" }
    }

    override fun equals(other: Any?): Boolean = other is Address && other.publicKey == publicKey

    override fun hashCode(): Int = publicKey.hashCode()

    override fun toString(): String = publicKey
}
