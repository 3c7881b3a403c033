// Stand-in for the io.taldano Tron kit: the signer of one account's transactions (its secp256k1 private key).
package io.taldano.tronkit.transaction

import java.math.BigInteger
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Sha256Hash

class Signer(privateKey: ByteArray) {
    private val key = ECKey.fromPrivate(privateKey)

    /** Tron's 65-byte signature of a transaction id: r, s and the recovery id of the public key. */
    fun sign(txId: ByteArray): ByteArray {
        val hash = Sha256Hash.wrap(txId)
        val signature = key.sign(hash)
        val recId = (0..3).first { ECKey.recoverFromSignature(it, signature, hash, key.isCompressed)?.pubKeyPoint == key.pubKeyPoint }
        return word(signature.r) + word(signature.s) + byteArrayOf(recId.toByte())
    }

    private fun word(value: BigInteger): ByteArray =
        value.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else ByteArray(32 - it.size) + it }
}
