package org.jaltato.wallet.jaltato.exchange.otc.network

import android.util.Log
import io.reactivex.Single
import kotlin.text.Charsets
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns a Retrofit call into a cold Single. Each subscription enqueues a fresh clone of the call
 * and disposing cancels it. A body is success; an error body becomes a MyErrorMessage carrying the
 * HTTP code and the raw server text; a response with neither is an error too.
 */
internal fun <T : Any> Call<T>.toSingle(tag: String): Single<T> {
    val template = this
    return Single.create { emitter ->
        val call = template.clone()
        emitter.setCancellable { call.cancel() }
        call.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                Log.e(tag, "onFailure ${call.request().url} ${t.localizedMessage}")
                emitter.tryOnError(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    emitter.onSuccess(body)
                } else if (response.errorBody() != null) {
                    val text = response.errorBody()?.byteString()?.string(Charsets.UTF_8).orEmpty()
                    Log.e(tag, "${call.request().url} $text ${response.code()}")
                    emitter.tryOnError(MyErrorMessage().apply {
                        message = text
                        code = response.code()
                    })
                } else {
                    Log.e(tag, "${call.request().url} empty response ${response.code()}")
                    emitter.tryOnError(MyErrorMessage().apply {
                        message = "Empty response"
                        code = response.code()
                    })
                }
            }
        })
    }
}
