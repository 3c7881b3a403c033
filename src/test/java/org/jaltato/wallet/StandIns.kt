package org.jaltato.wallet

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.jaltato.wallet.core.App
import org.junit.rules.ExternalResource
import standin.StandInServer
import kotlin.concurrent.thread

/**
 * Starts the stand-in servers of stubs/ once for all the tests of this JVM, and gives the
 * Robolectric device the id and name that a real device has in its settings. The app keeps one
 * database for the whole process, so each test starts with its tables emptied.
 */
class StandIns : ExternalResource() {
    override fun before() {
        server
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        Settings.Global.putString(resolver, Settings.Global.DEVICE_NAME, "Robolectric")
        thread { App.appDatabase.clearAllTables() }.join()
    }

    companion object {
        val server: StandInServer by lazy { StandInServer().apply { start() } }
    }
}
