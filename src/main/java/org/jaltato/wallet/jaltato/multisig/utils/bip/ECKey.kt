package org.jaltato.wallet.jaltato.multisig.utils.bip

import java.math.BigInteger

/**
 * A secp256k1 key pair: privKey is the secret scalar, pubKey the 33-byte compressed public key.
 * ECKey() makes a new random pair from a secure random source (bitcoinj generates it).
 */
class ECKey(val privKey: BigInteger) {

    constructor() : this(org.bitcoinj.core.ECKey().privKey)

    init {
        require(privKey.signum() > 0 && privKey < org.bitcoinj.core.ECKey.CURVE.n) {
            "A private key lies between 1 and the curve order"
        }
    }

    val pubKey: ByteArray = org.bitcoinj.core.ECKey.publicKeyFromPrivate(privKey, true)
}
