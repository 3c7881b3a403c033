// Stand-in for erdkotlin (com.elrond.erdkotlin, not served): Wallet, ed25519 keys from a BIP-39 mnemonic (SLIP-10, m/44'/508'/0'/0'/index') and signing.
package com.elrond.erdkotlin.domain.wallet.models

import com.elrond.erdkotlin.Exceptions
import java.text.Normalizer
import org.bouncycastle.crypto.digests.SHA512Digest
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.macs.HMac
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.signers.Ed25519Signer

class Wallet private constructor(privateKey: ByteArray) {

    private val privateKeyParams = Ed25519PrivateKeyParameters(privateKey, 0)

    /** The 32-byte ed25519 private key (seed) as lowercase hex. */
    val privateKeyHex: String = privateKey.toHexString()

    /** The 32-byte ed25519 public key as lowercase hex. */
    val publicKeyHex: String = privateKeyParams.generatePublicKey().encoded.toHexString()

    /** Signs the UTF-8 bytes of [data] with ed25519; the 64-byte signature as lowercase hex. */
    fun sign(data: String): String {
        val signer = Ed25519Signer()
        signer.init(true, privateKeyParams)
        val bytes = data.toByteArray(Charsets.UTF_8)
        signer.update(bytes, 0, bytes.size)
        return signer.generateSignature().toHexString()
    }

    companion object {
        private const val HARDENED = 0x80000000L
        // m/44'/508'/0'/0'/index'
        private val PATH_PREFIX = longArrayOf(44, 508, 0, 0)

        @Throws(Exceptions.CannotDeriveKeysException::class)
        fun createFromMnemonic(mnemonic: String, addressIndex: Int): Wallet {
            if (addressIndex < 0) throw Exceptions.CannotDeriveKeysException()
            val seed = mnemonicToSeed(mnemonic)

            // SLIP-10 for ed25519: master key from HMAC-SHA512("ed25519 seed", seed), then
            // hardened children only.
            var node = hmacSha512("ed25519 seed".toByteArray(Charsets.UTF_8), seed)
            for (index in PATH_PREFIX + addressIndex.toLong()) {
                val i = index or HARDENED
                val data = ByteArray(37)
                System.arraycopy(node, 0, data, 1, 32)
                data[33] = (i ushr 24).toByte()
                data[34] = (i ushr 16).toByte()
                data[35] = (i ushr 8).toByte()
                data[36] = i.toByte()
                node = hmacSha512(node.copyOfRange(32, 64), data)
            }
            return Wallet(node.copyOfRange(0, 32))
        }

        @Throws(Exceptions.CannotDeriveKeysException::class)
        fun createFromPrivateKey(privateKeyHex: String): Wallet {
            if (privateKeyHex.length != 64 || privateKeyHex.any { Character.digit(it, 16) < 0 }) {
                throw Exceptions.CannotDeriveKeysException()
            }
            return Wallet(ByteArray(32) { privateKeyHex.substring(it * 2, it * 2 + 2).toInt(16).toByte() })
        }

        /** BIP-39: PBKDF2-HMAC-SHA512 over the NFKD phrase, salt "mnemonic", 2048 rounds, 64 bytes. */
        private fun mnemonicToSeed(mnemonic: String): ByteArray {
            val words = mnemonic.trim().split(Regex("\\s+")).joinToString(" ")
            if (words.isEmpty()) throw Exceptions.CannotDeriveKeysException()
            val password = Normalizer.normalize(words, Normalizer.Form.NFKD).toByteArray(Charsets.UTF_8)
            val salt = Normalizer.normalize("mnemonic", Normalizer.Form.NFKD).toByteArray(Charsets.UTF_8)
            val generator = PKCS5S2ParametersGenerator(SHA512Digest())
            generator.init(password, salt, 2048)
            return (generator.generateDerivedParameters(512) as KeyParameter).key
        }

        private fun hmacSha512(key: ByteArray, data: ByteArray): ByteArray {
            val mac = HMac(SHA512Digest())
            mac.init(KeyParameter(key))
            mac.update(data, 0, data.size)
            val out = ByteArray(64)
            mac.doFinal(out, 0)
            return out
        }

        private fun ByteArray.toHexString(): String =
            joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
