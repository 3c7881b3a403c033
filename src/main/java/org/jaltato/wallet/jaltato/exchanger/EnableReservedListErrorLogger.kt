/*
 * Error callback that writes a sync failure and its stack trace to Logcat.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

@Suppress("PrivateName")
private object EnableReservedListErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("loginToDexExchanger", "sync() error", it)
    }
}
