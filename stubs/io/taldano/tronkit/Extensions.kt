// Stand-in for the io.taldano Tron kit: hex and byte conversion helpers.
package io.taldano.tronkit

import java.nio.ByteBuffer

/** Lower-case hex without any prefix. */
fun ByteArray.toRawHexString(): String = joinToString("") { String.format("%02x", it.toInt() and 0xff) }

/** The eight big-endian bytes of this Long. */
fun Long.toByteArray(): ByteArray = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(this).array()
