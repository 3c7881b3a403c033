// Stand-in for the io.taldano HD wallet kit: the extended master key of a seed, for one purpose.
package io.taldano.hdwalletkit

class HDExtendedKey(seed: ByteArray, val purpose: HDWallet.Purpose) {

    /** The BIP-32 master key of the seed. */
    val key: HDKey = HDKey.fromSeed(seed)
}
