/*
 * Logs any Throwable at error level under the exchangerSafe tag.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

internal object AtomicErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("exchangerSafe", "e1: $it")
    }
}
