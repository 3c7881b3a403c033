// Stand-in for the io.taldano Bitcoin core kit: segwit addresses (BIP-173 Bech32, BIP-350 Bech32m).
package io.taldano.bitcoincore.utils

import io.taldano.bitcoincore.models.Address
import io.taldano.bitcoincore.models.PublicKey
import io.taldano.bitcoincore.models.ScriptType
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import org.bitcoinj.core.Bech32
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Utils

/** hrp is the network's human-readable part, "bc" on the main network. */
class SegwitAddressConverter(private val hrp: String) : IAddressConverter {

    /**
     * P2WPKH: witness v0, program hash160(key), Bech32. P2TR (BIP-86): witness v1, program the
     * x-only key tweaked by BIP-341 with no script tree, Bech32m.
     */
    override fun convert(publicKey: PublicKey, scriptType: ScriptType): Address {
        val text = when (scriptType) {
            ScriptType.P2WPKH ->
                encode(Bech32.Encoding.BECH32, 0, Utils.sha256hash160(publicKey.publicKey))
            ScriptType.P2TR ->
                encode(Bech32.Encoding.BECH32M, 1, taprootOutputKey(publicKey.publicKey))
            else -> throw IllegalArgumentException("No segwit address of a public key for $scriptType")
        }
        return Address(text, scriptType)
    }

    private fun encode(encoding: Bech32.Encoding, version: Int, program: ByteArray): String =
        Bech32.encode(encoding, hrp, byteArrayOf(version.toByte()) + toFiveBitGroups(program))

    /** The bytes regrouped as 5-bit values, the last group padded with zero bits. */
    private fun toFiveBitGroups(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        var acc = 0
        var bits = 0
        for (b in data) {
            acc = (acc shl 8) or (b.toInt() and 0xff)
            bits += 8
            while (bits >= 5) {
                bits -= 5
                out.write((acc ushr bits) and 0x1f)
            }
        }
        if (bits > 0) out.write((acc shl (5 - bits)) and 0x1f)
        return out.toByteArray()
    }

    /** Q = P + int(hashTapTweak(x(P)))·G, P the key with even y; the 32-byte x of Q. */
    private fun taprootOutputKey(compressedKey: ByteArray): ByteArray {
        val curve = ECKey.CURVE
        val x = curve.curve.decodePoint(compressedKey).normalize().affineXCoord.encoded
        val internal = curve.curve.decodePoint(byteArrayOf(0x02) + x)
        val tweak = BigInteger(1, taggedHash("TapTweak", x))
        require(tweak < curve.n) { "Taproot tweak out of range" }
        val output = internal.add(curve.g.multiply(tweak)).normalize()
        return output.affineXCoord.encoded
    }

    private fun taggedHash(tag: String, message: ByteArray): ByteArray {
        val tagHash = MessageDigest.getInstance("SHA-256").digest(tag.toByteArray(Charsets.UTF_8))
        return MessageDigest.getInstance("SHA-256").digest(tagHash + tagHash + message)
    }
}
