// Stand-in for the io.taldano Bitcoin core kit: the output script an address pays to.
package io.taldano.bitcoincore.models

enum class ScriptType {
    /** Pay to public key hash: Base58Check with the network's address version. */
    P2PKH,

    /** Pay to script hash: Base58Check with the network's script version. */
    P2SH,

    /** Segwit v0 pay to witness public key hash: Bech32, 20-byte program. */
    P2WPKH,

    /** Segwit v0 pay to witness script hash: Bech32, 32-byte program. */
    P2WSH,

    /** P2WPKH nested in P2SH (BIP-49): a P2SH address whose redeem script is 0x00 0x14 hash160(key). */
    P2WPKHSH,

    /** Segwit v1 pay to taproot (BIP-86/341): Bech32m, 32-byte tweaked x-only key. */
    P2TR
}
