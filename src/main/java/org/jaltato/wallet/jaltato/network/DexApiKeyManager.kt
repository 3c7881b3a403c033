/*
 * Stores exchange-session data in the given SharedPreferences: a restored flag, a KYC string, an
 * API key, device id and name, a session key pair and a reserves string. Each setter opens its own
 * editor and writes with apply, so the new value is visible to reads at once while the disk write
 * runs in the background. Getters fall back differently when a key is absent: null for the API key
 * and device fields, an empty string for KYC and session keys, "[]" for reserves.
 */
package org.jaltato.wallet.jaltato.network

import android.content.SharedPreferences

class DexApiKeyManager(var preferences: SharedPreferences) {

    fun restored(restored: Boolean) {
        preferences.edit().putBoolean(RESTORED_KEY, restored).apply()
    }

    fun isRestored(): Boolean {
        return preferences.getBoolean(RESTORED_KEY, false)
    }

    fun saveKycKey(kyc: String) {
        preferences.edit().putString(KYC_KEY, kyc).apply()
    }

    fun loadKycKey(): String? {
        return preferences.getString(KYC_KEY, "")
    }

    fun saveDexPublicAuth(apiKey: String) {
        preferences.edit().putString(DEX_API_KEY, apiKey).apply()
    }

    fun loadDexApiKey(): String? {
        return preferences.getString(DEX_API_KEY, null)
    }

    fun clearDexApiKey() {
        preferences.edit().remove(DEX_API_KEY).apply()
    }

    fun deviceId(): String? = preferences.getString(DEVICE_ID, null)

    fun deviceId(id: String) = preferences.edit().putString(DEVICE_ID, id).apply()


    fun deviceName(): String? = preferences.getString(DEVICE_NAME, null)

    fun deviceName(name: String) = preferences.edit().putString(DEVICE_NAME, name).apply()

    fun saveSessionKeyPair(privateKey: String, publicKey: String) {
        preferences.edit().putString(SESSION_PRIVAT_KEY, privateKey).apply()
        preferences.edit().putString(SESSION_PUBLIC_KEY, publicKey).apply()
    }

    fun sessionPrivateKey(): String {
        // The elvis keeps the return type non-null even though getString is declared nullable;
        // sessionPublicKey does the same.
        return preferences.getString(SESSION_PRIVAT_KEY, "") ?: ""
    }

    fun sessionPublicKey(): String {
        return preferences.getString(SESSION_PUBLIC_KEY, "") ?: ""
    }

    /**
     * Passing null to putString removes the entry, after which reserves() returns the "[]"
     * fallback.
     */
    fun reserves(reserves: String?) {
        preferences.edit().putString(RESERVES_KEY, reserves).apply()
    }

    fun reserves(): String? {
        return preferences.getString(RESERVES_KEY, "[]")
    }

    companion object {
        private const val DEVICE_ID = "DEVICE_ID"
        private const val DEVICE_NAME = "DEVICE_NAME"
        private const val SESSION_PRIVAT_KEY = "SESSION_PRIVAT_KEY"
        private const val SESSION_PUBLIC_KEY = "SESSION_PUBLIC_KEY"
        private const val DEX_API_KEY = "DEX_API_KEY"
        private const val KYC_KEY = "KYC_KEY"
        private const val RESTORED_KEY = "RESTORED_KEY"
        const val RESERVES_KEY = "RESERVES_KEY"
    }
}
