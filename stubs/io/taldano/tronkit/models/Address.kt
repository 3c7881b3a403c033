// Stand-in for the io.taldano Tron kit: a Tron account address (20 bytes; Base58Check text with the 0x41 prefix).
package io.taldano.tronkit.models

import io.taldano.tronkit.toRawHexString
import java.math.BigInteger
import java.security.MessageDigest

/**
 * raw is the 20-byte account id, without Tron's 0x41 prefix byte, as ABI words and the swap
 * contract use it; base58 is the usual "T..." text, Base58Check of 0x41 followed by raw.
 */
class Address(raw: ByteArray) {

    val raw: ByteArray = when {
        raw.size == 20 -> raw.copyOf()
        raw.size == 21 && raw[0] == PREFIX -> raw.copyOfRange(1, 21)
        else -> throw IllegalArgumentException("A Tron address has 20 bytes (or 21 with the 0x41 prefix), not ${raw.size}")
    }

    /** The 20 bytes as lower-case hex, without prefix. */
    val hex: String
        get() = raw.toRawHexString()

    val base58: String
        get() {
            val payload = byteArrayOf(PREFIX) + raw
            return Base58.encode(payload + checksum(payload))
        }

    override fun equals(other: Any?): Boolean = other is Address && raw.contentEquals(other.raw)

    override fun hashCode(): Int = raw.contentHashCode()

    override fun toString(): String = base58

    companion object {
        private const val PREFIX: Byte = 0x41

        /** From Base58Check text; throws IllegalArgumentException if it is not a valid Tron address. */
        fun fromBase58(base58: String): Address {
            val data = Base58.decode(base58)
            require(data.size == 25) { "Not a Tron address: $base58" }
            val payload = data.copyOfRange(0, 21)
            require(payload[0] == PREFIX) { "Not a Tron address: $base58" }
            require(checksum(payload).contentEquals(data.copyOfRange(21, 25))) { "Bad checksum: $base58" }
            return Address(payload)
        }

        /** From hex of the 20 bytes, or of 0x41 and the 20 bytes; a 0x prefix is allowed. */
        fun fromHex(hex: String): Address {
            val digits = hex.removePrefix("0x").removePrefix("0X")
            require(digits.length % 2 == 0) { "Odd hex length: $hex" }
            return Address(ByteArray(digits.length / 2) { i -> digits.substring(2 * i, 2 * i + 2).toInt(16).toByte() })
        }

        private fun checksum(payload: ByteArray): ByteArray {
            val sha256 = MessageDigest.getInstance("SHA-256")
            return sha256.digest(sha256.digest(payload)).copyOfRange(0, 4)
        }
    }

    private object Base58 {
        private const val ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"
        private val BASE = BigInteger.valueOf(58)

        fun encode(data: ByteArray): String {
            var number = BigInteger(1, data)
            val text = StringBuilder()
            while (number.signum() > 0) {
                val (quotient, remainder) = number.divideAndRemainder(BASE)
                text.append(ALPHABET[remainder.toInt()])
                number = quotient
            }
            repeat(data.takeWhile { it == 0.toByte() }.size) { text.append(ALPHABET[0]) }
            return text.reverse().toString()
        }

        fun decode(text: String): ByteArray {
            var number = BigInteger.ZERO
            for (char in text) {
                val digit = ALPHABET.indexOf(char)
                require(digit >= 0) { "Not Base58: $text" }
                number = number.multiply(BASE).add(BigInteger.valueOf(digit.toLong()))
            }
            val bytes = number.toByteArray().let { if (it.size > 1 && it[0] == 0.toByte()) it.copyOfRange(1, it.size) else it }
            val leadingZeros = text.takeWhile { it == ALPHABET[0] }.length
            return ByteArray(leadingZeros) + if (number.signum() == 0) ByteArray(0) else bytes
        }
    }
}
