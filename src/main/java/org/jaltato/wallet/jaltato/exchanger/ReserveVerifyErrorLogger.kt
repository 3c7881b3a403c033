/*
 * Error callback for reserve verification that only logs the throwable's localized message.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

internal object ReserveVerifyErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("ISendAdapter", "Error VerifyReserve1: ${it.localizedMessage}")
    }
}
