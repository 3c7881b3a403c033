package org.jaltato.wallet.entities

import android.os.Parcelable
import java.text.Normalizer
import kotlinx.parcelize.Parcelize
import org.bouncycastle.crypto.digests.SHA3Digest
import org.bouncycastle.crypto.digests.SHA512Digest
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.util.encoders.Hex

/**
 * What an account holds: a mnemonic it can sign with, or only an address it watches.
 */
sealed class AccountType : Parcelable {

    /**
     * words are the BIP39 mnemonic words, passphrase the optional BIP39 passphrase ("" for none).
     */
    @Parcelize
    data class Mnemonic(val words: List<String>, val passphrase: String) : AccountType() {

        /**
         * The BIP39 seed: PBKDF2-HMAC-SHA512 of the NFKD-normalised sentence, salted with
         * "mnemonic" and the passphrase, 2048 rounds, 64 bytes.
         */
        val seed: ByteArray
            get() {
                val sentence = normalized(words.joinToString(" ")).toByteArray(Charsets.UTF_8)
                val salt = normalized("mnemonic$passphrase").toByteArray(Charsets.UTF_8)
                val generator = PKCS5S2ParametersGenerator(SHA512Digest())
                generator.init(sentence, salt, 2048)
                return (generator.generateDerivedParameters(512) as KeyParameter).key
            }

        /**
         * Lowercase hex of the SHA3-256 of the words joined by spaces, followed by the
         * passphrase. It names the account to the exchange servers without giving the words away.
         */
        fun sha3_256Key(): String {
            val input = (words.joinToString(" ") + passphrase).toByteArray(Charsets.UTF_8)
            val digest = SHA3Digest(256)
            digest.update(input, 0, input.size)
            val hash = ByteArray(digest.digestSize)
            digest.doFinal(hash, 0)
            return Hex.toHexString(hash)
        }

        private fun normalized(text: String) = Normalizer.normalize(text, Normalizer.Form.NFKD)

        override fun toString(): String = "Mnemonic(${words.size} words)"
    }

    @Parcelize
    data class TonAddress(val address: String) : AccountType()

    /**
     * Only an account that holds a mnemonic can add its own tokens; a watched address cannot.
     */
    val canAddTokens: Boolean
        get() = this is Mnemonic

    /**
     * The BIP purpose an account's bitcoin-like keys are derived with, stored by its value.
     */
    enum class Derivation(val value: String) {
        bip44("bip44"),
        bip49("bip49"),
        bip84("bip84"),
        bip86("bip86");

        companion object {
            fun fromString(value: String): Derivation? = entries.firstOrNull { it.value == value }
        }
    }
}
