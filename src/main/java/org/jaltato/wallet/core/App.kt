package org.jaltato.wallet.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.storage.AppDatabase
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.VersionInterceptor

class App : Application() {

    companion object {
        lateinit var instance: App
        lateinit var preferences: SharedPreferences
        lateinit var dexApiKeyManager: DexApiKeyManager
        lateinit var appDatabase: AppDatabase

        /**
         * Added to every dex HTTP client; observers learn from it that the app needs an update.
         */
        val versionInterceptor = VersionInterceptor()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Translator.context = this
        preferences = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
        dexApiKeyManager = DexApiKeyManager(preferences)
        appDatabase = AppDatabase.getInstance(this)
    }
}
