/*
 * Logs only the localized message of any Throwable, at error level.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

internal object AtomicSwapErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("ISendAdapter2", "${it.localizedMessage}")
    }
}
