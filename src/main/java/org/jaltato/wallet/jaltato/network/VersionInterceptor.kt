/*
 * On each 200 response, compares this client's build number with the server's "latest" and
 * "stable" headers. As a LiveData it posts true when the stable build is newer, a critical update,
 * and false when only the latest build is newer. Each notice is posted once until a request to
 * /public/auth resets both flags. An auth response whose stable check fails is replaced with a
 * synthetic 402 with an empty body.
 */
package org.jaltato.wallet.jaltato.network

import android.util.Log
import androidx.lifecycle.LiveData
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class VersionInterceptor : LiveData<Boolean>(null), Interceptor {

    @Volatile
    private var isLatestVersionCorrect = true
    @Volatile
    private var isStableVersionCorrect = true

    // Build number of this client, compared with the server's "latest" and "stable" headers
    private val appBuild by lazy { 88 }

    companion object {
        private const val CRITICAL_UPDATE = true
        private const val MINOR_UPDATE = false
    }

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code != 200) {
            return response
        }

        if (request.url.toUrl().path == "/public/auth") {
            isLatestVersionCorrect = true
            isStableVersionCorrect = true
        }

        // A missing or non-numeric header counts as 0, which is below the build number, so no
        // update is signalled.
        val latestVersion = response.header("latest")?.toIntOrNull() ?: 0
        val stableVersion = response.header("stable")?.toIntOrNull() ?: 0

        // The lock makes checking and clearing a flag one step, so concurrent responses post each
        // notice at most once per reset. A failed stable check also clears the latest flag, so
        // with stable 90 and latest 95 only true is posted. postValue is used because intercept
        // runs on OkHttp worker threads.
        synchronized(this) {
            if (stableVersion > appBuild && isStableVersionCorrect) {
                isStableVersionCorrect = false
                isLatestVersionCorrect = false
                postValue(CRITICAL_UPDATE)
            } else if (latestVersion > appBuild && isLatestVersionCorrect) {
                isLatestVersionCorrect = false
                postValue(MINOR_UPDATE)
            }
        }

        Log.d("VersionInterceptor", "appBuild:$appBuild latest:$latestVersion stable:$stableVersion ${request.url}")

        return if (!isStableVersionCorrect && request.url.toUrl().path == "/public/auth") {
            Response.Builder()
                .request(request)
                .protocol(response.protocol)
                .message("Fail build version")
                .code(402)
                .body("".toResponseBody())
                .build()
        } else {
            response
        }
    }

}
