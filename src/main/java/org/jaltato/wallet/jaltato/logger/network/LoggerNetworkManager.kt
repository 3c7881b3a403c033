/*
 * Upload interface that RemoteLogger calls with each batch. Impl builds a new LoggerApi on every
 * logs call, so each upload gets its own Retrofit and OkHttpClient.
 */
package org.jaltato.wallet.jaltato.logger.network

import io.reactivex.Single
import org.jaltato.wallet.jaltato.logger.model.LogData

interface LoggerNetworkManager {
    fun logs(logData: List<LogData>): Single<String>

    class Impl : LoggerNetworkManager {
        override fun logs(logData: List<LogData>): Single<String> {
            return LoggerApi.create().logs(logData)
        }
    }
}
