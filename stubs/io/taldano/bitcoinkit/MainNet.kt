// Stand-in for the io.taldano Bitcoin kit: Bitcoin main network address parameters.
package io.taldano.bitcoinkit

class MainNet {
    /** Base58Check version byte of P2PKH addresses ("1..."). */
    val addressVersion = 0

    /** Base58Check version byte of P2SH addresses ("3..."). */
    val addressScriptVersion = 5

    /** Human-readable part of segwit addresses ("bc1..."). */
    val addressSegwitHrp = "bc"

    /** SLIP-44 coin type of Bitcoin. */
    val coinType = 0
}
