/*
 * OkHttp interceptor that checks the server's signature on successful responses. For code 200 it
 * passes the "signature" header, the raw body bytes and the public key from string resources to
 * Validate.verify. If the check fails, the response is swapped for a bodiless synthetic one with
 * code 456.
 */
package org.jaltato.wallet.jaltato.network

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

class SignedInterceptor(
    private val validate: Validate
) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // A response body can be read only once, so the bytes are kept and rewrapped in a fresh
        // ResponseBody below; otherwise later readers would find the body consumed.
        val body: ByteArray = response.body!!.bytes()
        val bodyResponse: Response

        if (response.code == 200) {
            val verify = validate.verify(
                response.headers["signature"] ?: "",
                body,
                Translator.getString(R.string.dexPublicKey)
            )
            if (verify) {
                bodyResponse = response.newBuilder()
                    .body(body.toResponseBody(response.body!!.contentType()))
                    .build()
            } else {
                bodyResponse = Response.Builder()
                    .request(request)
                    .protocol(response.protocol)
                    .message("Fail signature from server")
                    .code(456)
                    .build()
            }
        } else {
            // Non-200 responses skip verification and pass on with the buffered body.
            bodyResponse = response.newBuilder()
                .body(body.toResponseBody(response.body!!.contentType()))
                .code(response.code)
                .build()
        }
        return bodyResponse
    }


}
