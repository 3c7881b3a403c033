package org.jaltato.wallet.jaltato.exchanger.addpairs

import android.util.Log

/**
 * Logs a fixed message only. The throwable is neither logged nor rethrown.
 */
internal object PairViewModelDidApproveError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("PairViewModel", "didApprove() error")
    }
}
