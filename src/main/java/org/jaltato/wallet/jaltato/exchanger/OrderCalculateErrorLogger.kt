/*
 * Logs a fixed debug message for any error and drops the Throwable's details.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

internal object OrderCalculateErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.d("ISendAdapter Err", "calculateAmountTo error")
    }

}
