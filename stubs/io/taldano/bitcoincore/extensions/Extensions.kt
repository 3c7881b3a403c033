// Stand-in for the io.taldano Bitcoin core kit: hex helpers for byte arrays.
package io.taldano.bitcoincore.extensions

private val HEX_DIGITS = "0123456789abcdef".toCharArray()

/** Lower-case hex, two digits a byte, in the array's order. */
fun ByteArray.toHexString(): String {
    val out = CharArray(size * 2)
    forEachIndexed { i, b ->
        val v = b.toInt() and 0xff
        out[i * 2] = HEX_DIGITS[v ushr 4]
        out[i * 2 + 1] = HEX_DIGITS[v and 0x0f]
    }
    return String(out)
}

/** Lower-case hex of the bytes in reverse order, as Bitcoin shows transaction and block hashes. */
fun ByteArray.toReversedHex(): String = reversedArray().toHexString()
