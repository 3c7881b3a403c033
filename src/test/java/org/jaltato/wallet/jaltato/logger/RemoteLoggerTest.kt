package org.jaltato.wallet.jaltato.logger

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.jaltato.wallet.StandIns
import org.jaltato.wallet.core.App
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RemoteLoggerTest {
    @get:Rule
    val standIns = StandIns()

    /** Runs the logger's every-minute upload at once, then every minute as before. */
    private class UploadAtOnce : ScheduledThreadPoolExecutor(1) {
        override fun scheduleWithFixedDelay(command: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
            super.scheduleWithFixedDelay(command, 0, delay, unit)
    }

    private fun sinkEntries() = StandIns.server.store.logs.toList().map { JsonParser.parseString(it).asJsonObject }
        .filter { it.get("area").asString == "RemoteLoggerTest" }

    @Test
    fun storedEventsAreUploadedToTheSinkThenDropped() {
        val logger = App.remoteLogger
        // Other tests' background work may still log; only this test's area counts.
        fun stored() = App.appDatabase.dexLogsDao().getAll().filter { it.area == "RemoteLoggerTest" }
        // Events are keyed by their millisecond on the app's clock, the real one: each is logged
        // in a millisecond of its own.
        fun nextMillisecond() {
            val now = System.currentTimeMillis()
            while (System.currentTimeMillis() == now) Thread.sleep(1)
        }
        logger.request("RemoteLoggerTest", mapOf("path" to "api/user"))
        nextMillisecond()
        logger.error("RemoteLoggerTest", "timeout")
        assertEquals(2, stored().size)

        // The logger's executor waits a minute before its first upload; the test swaps in one that
        // does not wait.
        RemoteLogger.Base::class.java.getDeclaredField("executorService").apply { isAccessible = true }.set(logger, UploadAtOnce())
        logger.start()

        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (stored().isNotEmpty() && System.nanoTime() < deadline) Thread.sleep(50)
        assertEquals(0, stored().size)
        val uploaded = sinkEntries().takeLast(2)
        assertEquals(listOf("REQUEST", "ERROR"), uploaded.map { it.get("eventType").asString })
        assertEquals(listOf("{\"path\":\"api/user\"}", "\"timeout\""), uploaded.map { it.get("data").asString })
    }
}
