// Stand-in for cash.z.ecc.android:zcash-android-sdk (not served): the ext helpers toHex and collectWith.
package cash.z.ecc.android.sdk.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

private val HEX_DIGITS = "0123456789abcdef".toCharArray()

/** Lowercase hex, two digits a byte. */
fun ByteArray.toHex(): String {
    val out = CharArray(size * 2)
    forEachIndexed { i, b ->
        val v = b.toInt() and 0xff
        out[i * 2] = HEX_DIGITS[v ushr 4]
        out[i * 2 + 1] = HEX_DIGITS[v and 0x0f]
    }
    return String(out)
}

/** Collects this flow in a coroutine launched in [scope], handing each value to [collector]. */
fun <T> Flow<T>.collectWith(scope: CoroutineScope, collector: (T) -> Unit) {
    scope.launch {
        collect { collector(it) }
    }
}
