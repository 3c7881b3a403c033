// Stand-in for the io.taldano HD wallet kit: BIP-32 keys of one seed for one coin and purpose.
package io.taldano.hdwalletkit

/**
 * Keys derived from masterKey, the BIP-32 master key. coinType and purpose name the
 * BIP-44 branch m/purpose'/coinType' the wallet is for; privateKey takes full paths.
 */
class HDWallet(
    val masterKey: HDKey,
    val coinType: Int,
    val purpose: Purpose,
    val curve: Curve = Curve.Secp256K1
) {

    constructor(seed: ByteArray, coinType: Int, purpose: Purpose, curve: Curve = Curve.Secp256K1) :
        this(HDKey.fromSeed(seed), coinType, purpose, curve)

    /** The BIP-43 purpose: 44 (P2PKH), 49 (P2WPKH in P2SH), 84 (P2WPKH), 86 (P2TR). */
    enum class Purpose {
        BIP44,
        BIP49,
        BIP84,
        BIP86
    }

    /** The key at a BIP-32 path from the master key, e.g. "m/44'/0'/0'/0/0"; "" is the master key. */
    fun privateKey(path: String): HDKey = masterKey.derivePath(path)
}
