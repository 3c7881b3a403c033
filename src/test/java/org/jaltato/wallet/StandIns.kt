package org.jaltato.wallet

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.test.core.app.ApplicationProvider
import org.jaltato.wallet.core.App
import java.util.concurrent.ExecutorService
import org.jaltato.wallet.jaltato.exchanger.DexHTTPClient
import org.jaltato.wallet.jaltato.exchanger.JaltaToService
import org.jaltato.wallet.jaltato.logger.RemoteLogger
import org.jaltato.wallet.modules.main.MainModule
import org.junit.rules.ExternalResource
import standin.StandInServer
import kotlin.concurrent.thread
import kotlin.coroutines.ContinuationInterceptor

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
        releaseComposeMainDispatcher()
        // The exchanger socket client is one per process: an earlier test that went online would
        // leave it answering that test's service, and logging, in this one.
        (DexHTTPClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as DexHTTPClient?)?.close()
        thread { App.appDatabase.clearAllTables() }.join()
    }

    /**
     * Each test's App starts pollers of its own, which would go on through the later tests,
     * calling the stand-ins and logging: the order poll and socket of its JaltaToService, and the
     * log uploads.
     */
    override fun after() {
        val service = MainModule::class.java.getDeclaredField("service").apply { isAccessible = true }.get(null) as Pair<*, *>?
        (service?.second as JaltaToService?)?.stop()
        val uploads = RemoteLogger.Base::class.java.getDeclaredField("executorService").apply { isAccessible = true }
        (uploads.get(App.remoteLogger) as ExecutorService).shutdownNow()
    }

    /**
     * Robolectric empties the main looper between tests, but Compose's AndroidUiDispatcher.Main
     * lives as long as the JVM: when a test ends while it waits for its posted message, it would
     * wait for ever and run nothing again (paging lists would stay loading). Its pending work runs
     * here instead.
     */
    private fun releaseComposeMainDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] ?: return
        fun field(name: String) = dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }
        if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
            (field("dispatchCallback").get(dispatcher) as Runnable).run()
        }
    }

    companion object {
        val server: StandInServer by lazy { StandInServer().apply { start() } }
    }
}
