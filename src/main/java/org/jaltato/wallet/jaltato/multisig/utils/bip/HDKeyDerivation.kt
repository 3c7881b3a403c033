package org.jaltato.wallet.jaltato.multisig.utils.bip

import org.bitcoinj.crypto.DeterministicKey

/** BIP-32 key derivation (bitcoinj does the work). */
object HDKeyDerivation {

    /**
     * The BIP-32 master key of a seed: HMAC-SHA512 keyed with "Bitcoin seed"; the left half is
     * the private key (privKey, pubKey), the right half the chain code.
     */
    fun createRootKey(seed: ByteArray): DeterministicKey =
        org.bitcoinj.crypto.HDKeyDerivation.createMasterPrivateKey(seed)
}
