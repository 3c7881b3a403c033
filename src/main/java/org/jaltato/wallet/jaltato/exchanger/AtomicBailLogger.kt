/*
 * Logs each received string at debug level with the BailTx that the shared reference holds when
 * invoked, not when constructed.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log
import io.taldano.atomicswapcore.model.BailTx
import kotlin.jvm.internal.Ref

internal class AtomicBailLogger(
        private val bailTx: Ref.ObjectRef<BailTx>
) : (String) -> Unit {
    override fun invoke(it: String) {
        Log.d("exchangerSafe", "ok bail: $it ${bailTx.element}")
    }
}
