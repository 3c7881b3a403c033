/*
 * Error callback that only logs the throwable's localized message under the exchange status tag.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

internal object TurnOffPairErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("updateExchangeStatus", "exchanger:Error ${it.localizedMessage}")
    }
}
