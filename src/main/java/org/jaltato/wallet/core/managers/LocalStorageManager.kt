package org.jaltato.wallet.core.managers

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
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

    // Sends are confirmed with biometrics once the user turns it on in Security.
    override var biometricSendEnabled: Boolean
        get() = preferences.getBoolean(BIOMETRIC_SEND_ENABLED, false)
        set(value) {
            preferences.edit().putBoolean(BIOMETRIC_SEND_ENABLED, value).apply()
        }

    // The theme follows the system until the user picks one.
    override var nightMode: Int
        get() = preferences.getInt(NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        set(value) {
            preferences.edit().putInt(NIGHT_MODE, value).apply()
        }

    companion object {
        private const val NOTIFICATIONS_TAB_ENABLED = "notifications_tab_enabled"
        private const val BIOMETRIC_SEND_ENABLED = "biometric_send_enabled"
        private const val NIGHT_MODE = "night_mode"
    }
}
