/*
 * Derives a root HD key from a BIP39 seed phrase with an empty passphrase, and returns that key's
 * private and public keys as hex strings.
 */
package org.jaltato.wallet.jaltato.multisig.utils.bip

import cash.z.ecc.android.sdk.ext.toHex
import io.taldano.hdwalletkit.Mnemonic
import java.math.BigInteger

class BIP39KeyPair(seedPhrase: List<String>) {
    private val hdMasterKey = HDKeyDerivation.createRootKey(Mnemonic().toSeed(seedPhrase, ""))

    fun privateKey(): String {
        return hdMasterKey.privKey?.toHex()!!
    }

    fun publicKey(): String {
        return hdMasterKey.pubKey.toHex()
    }
}

// Hex string padded to an even number of digits
fun BigInteger.toHex(): String {
    val hex = this.toString(16)
    // For example, 255 gives ff, while 10 gives a, which is padded to 0a.
    return if (hex.length % 2 == 1) "0$hex" else hex
}
