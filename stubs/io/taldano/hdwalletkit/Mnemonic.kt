// Stand-in for the io.taldano HD wallet kit: BIP-39 mnemonic to seed.
package io.taldano.hdwalletkit

import java.text.Normalizer
import org.bouncycastle.crypto.digests.SHA512Digest
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.params.KeyParameter

class Mnemonic {

    /**
     * The 64-byte BIP-39 seed: PBKDF2-HMAC-SHA512, 2048 rounds, of the words joined by spaces,
     * salted with "mnemonic" + passphrase, both NFKD-normalized. The words are not checked
     * against a word list.
     */
    fun toSeed(mnemonicKeys: List<String>, passphrase: String = ""): ByteArray {
        val password = Normalizer.normalize(mnemonicKeys.joinToString(" "), Normalizer.Form.NFKD)
        val salt = Normalizer.normalize("mnemonic$passphrase", Normalizer.Form.NFKD)
        val generator = PKCS5S2ParametersGenerator(SHA512Digest())
        generator.init(password.toByteArray(Charsets.UTF_8), salt.toByteArray(Charsets.UTF_8), 2048)
        return (generator.generateDerivedParameters(512) as KeyParameter).key
    }
}
