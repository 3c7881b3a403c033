// Stand-in for the io.taldano Ethereum kit: hex and byte conversion helpers.
package io.taldano.ethereumkit.core

import java.nio.ByteBuffer

/** Hex text (with or without a 0x prefix) to bytes; an odd digit count gets a leading zero. */
fun String.hexStringToByteArray(): ByteArray {
    val digits = removePrefix("0x").removePrefix("0X").let { if (it.length % 2 == 1) "0$it" else it }
    return ByteArray(digits.length / 2) { i -> digits.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
}

/** Lower-case hex with a 0x prefix. */
fun ByteArray.toHexString(): String =
    "0x" + joinToString("") { String.format("%02x", it.toInt() and 0xff) }

/** The eight big-endian bytes of this Long. */
fun Long.toByteArray(): ByteArray = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(this).array()
