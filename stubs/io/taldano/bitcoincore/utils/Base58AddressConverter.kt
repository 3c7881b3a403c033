// Stand-in for the io.taldano Bitcoin core kit: Base58Check (legacy and P2SH) addresses.
package io.taldano.bitcoincore.utils

import io.taldano.bitcoincore.models.Address
import io.taldano.bitcoincore.models.PublicKey
import io.taldano.bitcoincore.models.ScriptType
import org.bitcoinj.core.Base58
import org.bitcoinj.core.Utils

/** addressVersion and addressScriptVersion are the network's P2PKH and P2SH version bytes. */
class Base58AddressConverter(
    private val addressVersion: Int,
    private val addressScriptVersion: Int
) : IAddressConverter {

    /**
     * Checks a Base58Check address: a version byte and a 20-byte hash. The version byte tells
     * P2PKH from P2SH. Throws IllegalArgumentException for anything else.
     */
    fun convert(addressString: String): Address {
        val payload = Base58.decodeChecked(addressString)
        require(payload.size == 21) { "A Base58 address holds a version byte and 20 bytes, not ${payload.size} bytes" }
        val scriptType = when (payload[0].toInt() and 0xff) {
            addressVersion -> ScriptType.P2PKH
            addressScriptVersion -> ScriptType.P2SH
            else -> throw IllegalArgumentException("Unknown address version ${payload[0].toInt() and 0xff}")
        }
        return Address(addressString, scriptType)
    }

    /** P2PKH: hash160 of the key; P2WPKHSH (BIP-49): hash160 of the redeem script 0x00 0x14 hash160(key). */
    override fun convert(publicKey: PublicKey, scriptType: ScriptType): Address {
        val keyHash = Utils.sha256hash160(publicKey.publicKey)
        val text = when (scriptType) {
            ScriptType.P2PKH -> Base58.encodeChecked(addressVersion, keyHash)
            ScriptType.P2WPKHSH -> {
                val redeemScript = byteArrayOf(0x00, 0x14) + keyHash
                Base58.encodeChecked(addressScriptVersion, Utils.sha256hash160(redeemScript))
            }
            else -> throw IllegalArgumentException("No Base58 address of a public key for $scriptType")
        }
        return Address(text, scriptType)
    }
}
