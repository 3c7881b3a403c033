// Stand-in for the io.taldano Bitcoin core kit: Base58Check decoding (bitcoinj does the work).
package io.taldano.bitcoincore.crypto

object Base58 {

    /**
     * The payload of a Base58Check string (version byte included, 4-byte checksum removed).
     * Throws org.bitcoinj.core.AddressFormatException, an IllegalArgumentException, when the text
     * is not Base58 or the checksum does not match.
     */
    fun decodeChecked(input: String): ByteArray = org.bitcoinj.core.Base58.decodeChecked(input)
}
