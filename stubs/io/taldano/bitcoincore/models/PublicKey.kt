// Stand-in for the io.taldano Bitcoin core kit: a derived public key and its BIP-32 path.
package io.taldano.bitcoincore.models

/** path is the derivation path written as "m/0/5"; publicKey is the 33-byte compressed key. */
class PublicKey(val path: String, val publicKey: ByteArray)
