package org.jaltato.wallet.core.managers

import android.content.SharedPreferences
import org.jaltato.wallet.core.ILocalStorage

/**
 * The device settings of [ILocalStorage], kept in the app's shared preferences.
 */
class LocalStorageManager(private val preferences: SharedPreferences) : ILocalStorage {

    // The notifications tab is on until the user turns it off.
    override var notificationsTabEnabled: Boolean
        get() = preferences.getBoolean(NOTIFICATIONS_TAB_ENABLED, true)
        set(value) {
            preferences.edit().putBoolean(NOTIFICATIONS_TAB_ENABLED, value).apply()
        }

    companion object {
        private const val NOTIFICATIONS_TAB_ENABLED = "notifications_tab_enabled"
    }
}
