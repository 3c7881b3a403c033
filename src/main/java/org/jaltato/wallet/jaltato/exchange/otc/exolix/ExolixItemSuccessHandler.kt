/*
 * Handles a successful send by logging the hash string and the exchange object serialized to JSON
 * with Gson, then emitting the hash as the success value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import com.google.gson.Gson
import io.reactivex.SingleEmitter
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj

internal class ExolixItemSuccessHandler(
    private val exchange: ExolixTxObj,
    private val emitter: SingleEmitter<String>
) : (String) -> Unit {

    override fun invoke(data: String) {
        Log.e("ExolixLog", "HASH TX: ${data}")
        // The exchange object is used only here, for logging; it does not change what is emitted.
        Log.e("ExolixLog", Gson().toJson(exchange))
        emitter.onSuccess(data)
    }
}
