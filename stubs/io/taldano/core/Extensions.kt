// Stand-in for the io.taldano core kit: its hex helper for bytes.
package io.taldano.core

/** Lower-case hex of the bytes, without a prefix. */
fun ByteArray.toHexString(): String = joinToString("") { String.format("%02x", it.toInt() and 0xff) }
