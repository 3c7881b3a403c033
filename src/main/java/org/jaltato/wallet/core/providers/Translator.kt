package org.jaltato.wallet.core.providers

import android.content.Context
import androidx.annotation.StringRes

/**
 * Reads string resources outside of any screen. App.onCreate sets [context] to the application,
 * so the strings follow the application's current locale.
 */
object Translator {

    lateinit var context: Context

    fun getString(@StringRes id: Int): String {
        return context.getString(id)
    }

    fun getString(@StringRes id: Int, vararg params: Any): String {
        return context.getString(id, *params)
    }
}
