package org.jaltato.wallet.jaltato.exchanger.addpairs

import android.util.Log

/**
 * Logs a fixed message together with the throwable. The throwable is not rethrown.
 */
internal object PairViewModelSetToCoinError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("PairViewModel", "didApprove() error", it)
    }
}
