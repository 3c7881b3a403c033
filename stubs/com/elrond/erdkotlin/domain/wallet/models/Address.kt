// Stand-in for erdkotlin (com.elrond.erdkotlin, not served): Address, a 32-byte public key written as bech32 with hrp "erd".
package com.elrond.erdkotlin.domain.wallet.models

import com.elrond.erdkotlin.Exceptions

class Address private constructor(private val publicKey: ByteArray) {

    /** The bech32 form, "erd1...". */
    @get:JvmName("bech32Value")
    val bech32: String
        get() = Bech32.encode(HRP, Bech32.convertBits(publicKey, 8, 5, true)!!)

    fun getBech32(): String = bech32

    companion object {
        private const val HRP = "erd"
        private const val PUBKEY_LENGTH = 32

        @Throws(Exceptions.AddressException::class)
        fun fromHex(hex: String): Address {
            if (hex.length != PUBKEY_LENGTH * 2 || hex.any { Character.digit(it, 16) < 0 }) {
                throw Exceptions.AddressException()
            }
            return Address(ByteArray(PUBKEY_LENGTH) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() })
        }

        @Throws(Exceptions.AddressException::class)
        fun fromBech32(bech32: String): Address {
            val (hrp, data) = Bech32.decode(bech32) ?: throw Exceptions.AddressException()
            if (hrp != HRP) throw Exceptions.AddressException()
            val key = Bech32.convertBits(data, 5, 8, false) ?: throw Exceptions.AddressException()
            if (key.size != PUBKEY_LENGTH) throw Exceptions.AddressException()
            return Address(key)
        }

        fun isValidBech32(bech32: String): Boolean =
            try {
                fromBech32(bech32)
                true
            } catch (e: Exceptions.AddressException) {
                false
            }
    }
}

/** Bech32 (BIP-173) encoding and decoding; data parts are arrays of 5-bit values. */
internal object Bech32 {
    private const val CHARSET = "qpzry9x8gf2tvdw0s3jn54khce6mua7l"
    private val GENERATOR = intArrayOf(0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3)

    private fun polymod(values: ByteArray): Int {
        var chk = 1
        for (v in values) {
            val top = chk ushr 25
            chk = ((chk and 0x1ffffff) shl 5) xor (v.toInt() and 0xff)
            for (i in 0 until 5) {
                if ((top ushr i) and 1 == 1) chk = chk xor GENERATOR[i]
            }
        }
        return chk
    }

    private fun hrpExpand(hrp: String): ByteArray {
        val out = ByteArray(hrp.length * 2 + 1)
        hrp.forEachIndexed { i, c ->
            out[i] = (c.code ushr 5).toByte()
            out[hrp.length + 1 + i] = (c.code and 31).toByte()
        }
        return out
    }

    private fun checksum(hrp: String, data: ByteArray): ByteArray {
        val values = hrpExpand(hrp) + data + ByteArray(6)
        val mod = polymod(values) xor 1
        return ByteArray(6) { ((mod ushr (5 * (5 - it))) and 31).toByte() }
    }

    fun encode(hrp: String, data: ByteArray): String {
        val sb = StringBuilder(hrp).append('1')
        for (v in data + checksum(hrp, data)) sb.append(CHARSET[v.toInt()])
        return sb.toString()
    }

    /** Returns (hrp, data without checksum), or null when the string is not valid bech32. */
    fun decode(str: String): Pair<String, ByteArray>? {
        if (str.length > 90) return null
        if (str.any { it.code < 33 || it.code > 126 }) return null
        if (str != str.lowercase() && str != str.uppercase()) return null
        val s = str.lowercase()
        val pos = s.lastIndexOf('1')
        if (pos < 1 || pos + 7 > s.length) return null
        val hrp = s.substring(0, pos)
        val values = ByteArray(s.length - pos - 1)
        for (i in values.indices) {
            val d = CHARSET.indexOf(s[pos + 1 + i])
            if (d < 0) return null
            values[i] = d.toByte()
        }
        if (polymod(hrpExpand(hrp) + values) != 1) return null
        return hrp to values.copyOf(values.size - 6)
    }

    /** Regroups bits (8 to 5 or 5 to 8); null when the input does not fit without padding. */
    fun convertBits(data: ByteArray, fromBits: Int, toBits: Int, pad: Boolean): ByteArray? {
        var acc = 0
        var bits = 0
        val maxv = (1 shl toBits) - 1
        val maxAcc = (1 shl (fromBits + toBits - 1)) - 1
        val out = ArrayList<Byte>()
        for (b in data) {
            val value = b.toInt() and 0xff
            if (value ushr fromBits != 0) return null
            acc = ((acc shl fromBits) or value) and maxAcc
            bits += fromBits
            while (bits >= toBits) {
                bits -= toBits
                out.add(((acc ushr bits) and maxv).toByte())
            }
        }
        if (pad) {
            if (bits > 0) out.add(((acc shl (toBits - bits)) and maxv).toByte())
        } else if (bits >= fromBits || ((acc shl (toBits - bits)) and maxv) != 0) {
            return null
        }
        return out.toByteArray()
    }
}
