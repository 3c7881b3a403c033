package org.jaltato.wallet.core

import android.util.Log

/**
 * Writes to the Android log with [scope] as the tag.
 */
class AppLogger(private val scope: String) {

    fun info(message: String) {
        Log.i(scope, message)
    }

    fun warning(message: String, e: Throwable) {
        Log.w(scope, message, e)
    }
}
