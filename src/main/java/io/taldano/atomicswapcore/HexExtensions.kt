package io.taldano.atomicswapcore

/** Lower-case hex of the bytes in their order, two digits a byte. */
fun ByteArray.toHexString(): String {
    val digits = "0123456789abcdef"
    val chars = CharArray(size * 2)
    forEachIndexed { i, byte ->
        val v = byte.toInt() and 0xff
        chars[2 * i] = digits[v ushr 4]
        chars[2 * i + 1] = digits[v and 0x0f]
    }
    return String(chars)
}

/** Hex of the bytes in reverse order (the form transaction hashes are stored in here). */
fun ByteArray.toReversedHex(): String = reversedArray().toHexString()

/** Bytes of a hex string of even length, upper or lower case; throws on anything else. */
fun String.hexToByteArray(): ByteArray {
    require(length % 2 == 0) { "Hex string of odd length: $this" }
    return ByteArray(length / 2) { i ->
        val hi = Character.digit(this[2 * i], 16)
        val lo = Character.digit(this[2 * i + 1], 16)
        require(hi >= 0 && lo >= 0) { "Not a hex string: $this" }
        ((hi shl 4) or lo).toByte()
    }
}
