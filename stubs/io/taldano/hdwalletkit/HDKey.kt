// Stand-in for the io.taldano HD wallet kit: a BIP-32 extended key with its path (bitcoinj derives).
package io.taldano.hdwalletkit

import org.bitcoinj.crypto.ChildNumber
import org.bitcoinj.crypto.DeterministicKey
import org.bitcoinj.crypto.HDKeyDerivation

/** A secp256k1 extended key; path is written from the key the seed gave, e.g. "m/44'/0'/0'". */
class HDKey private constructor(private val key: DeterministicKey, val path: String) {

    /** The 33-byte compressed public key. */
    val pubKey: ByteArray
        get() = key.pubKey

    /** The 32-byte private key. */
    val privKeyBytes: ByteArray
        get() = key.privKeyBytes

    /** The child at index (below 2^31), hardened or not. */
    fun derive(index: Int, hardened: Boolean): HDKey {
        require(index >= 0) { "A child index is below 2^31: $index" }
        val child = HDKeyDerivation.deriveChildKey(key, ChildNumber(index, hardened))
        return HDKey(child, "$path/$index" + if (hardened) "'" else "")
    }

    /**
     * The key at a BIP-32 path below this one: "m/44'/0'/0'/0/1" (h or H also mark a hardened
     * index); "" and "m" are this key itself.
     */
    fun derivePath(path: String): HDKey {
        val parts = path.trim().split("/").filter { it.isNotEmpty() }
        val steps = if (parts.firstOrNull() == "m" || parts.firstOrNull() == "M") parts.drop(1) else parts
        var result = this
        for (step in steps) {
            val hardened = step.endsWith("'") || step.endsWith("h") || step.endsWith("H")
            val digits = if (hardened) step.dropLast(1) else step
            val index = digits.toIntOrNull() ?: throw IllegalArgumentException("Not a path step: $step in $path")
            result = result.derive(index, hardened)
        }
        return result
    }

    companion object {
        /** The BIP-32 master key of a seed (HMAC-SHA512 keyed with "Bitcoin seed"). */
        fun fromSeed(seed: ByteArray): HDKey = HDKey(HDKeyDerivation.createMasterPrivateKey(seed), "m")
    }
}
