/*
 * Success callback that logs the received string and the exchange object serialized to JSON with
 * Gson, then completes the wrapped SingleEmitter with that string unchanged.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.util.Log

import com.google.gson.Gson

import io.reactivex.SingleEmitter

import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj

internal class SendExolixItemSuccess(
    private val exchange: ExolixTxObj,
    private val emitter: SingleEmitter<String>
) : (String) -> Unit {
    override fun invoke(s: String) {
        Log.e("ExolixLog", "HASH TX: $s")
        Log.e("ExolixLog", Gson().toJson(exchange))
        emitter.onSuccess(s)
    }
}
