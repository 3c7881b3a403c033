/*
 * Records log events locally and uploads them in batches to a remote endpoint. Each of the four
 * level methods writes a Logcat line and saves into logsStorage a LogData built by logData,
 * stamped with the time, device id, API key, a hash tied to the active mnemonic account and the
 * user mode. start launches a single-thread scheduler that periodically loads everything stored,
 * posts it through LoggerNetworkManager and, on success, calls deleteTo with the last sent entry's
 * cdt. Until start is called, the shown code only saves entries and never sends them.
 */
package org.jaltato.wallet.jaltato.logger

import android.util.Log
import com.google.gson.Gson
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IDexLogsStorage
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.logger.model.EventType
import org.jaltato.wallet.jaltato.logger.model.LogData
import org.jaltato.wallet.jaltato.logger.model.UserMode
import org.jaltato.wallet.jaltato.logger.network.LoggerNetworkManager
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountType

/**
 * userMode defaults to CLIENT so callers can omit it; a null area is stored as an empty string.
 */
interface RemoteLogger {
    fun verbose(area: String?, message: Any, userMode: UserMode = UserMode.CLIENT)
    fun request(area: String?, message: Any, userMode: UserMode = UserMode.CLIENT)
    fun response(area: String?, message: Any, userMode: UserMode = UserMode.CLIENT)
    fun error(area: String?, message: Any, userMode: UserMode = UserMode.CLIENT)
    fun start()

    class Base(
        private val dexApiKeyManager: DexApiKeyManager,
        private val loggerNetworkManager: LoggerNetworkManager,
        val logsStorage: IDexLogsStorage
    ) : RemoteLogger {

        // Account the cached hash was computed for, compared with the current active account on
        // every logData call.
        private var activeAccount: Account? = null
        // Empty when there is no active account or the account type is not Mnemonic.
        private var hash: String = ""

        // Single thread, so scheduled upload runs execute one after another.
        private var executorService: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor()

        // Recomputes only when App.accountManager.activeAccount differs by equals from the cached
        // one; for example, switching from a Mnemonic account to no account resets hash to an
        // empty string.
        private fun mnemonicHash(): String {
            if (activeAccount != App.accountManager.activeAccount) {
                activeAccount = App.accountManager.activeAccount
                hash = (activeAccount?.type as? AccountType.Mnemonic)?.sha3_256Key() ?: ""
            }
            return hash
        }

        // Builds one record: message becomes JSON through a new Gson instance, and a null device
        // id or API key becomes an empty string, so no field is null.
        private fun logData(
            eventType: EventType,
            area: String,
            message: Any,
            userMode: UserMode
        ): LogData = LogData(
            cdt = System.currentTimeMillis(),
            eventType = eventType.name,
            area = area,
            data = Gson().toJson(message),
            deviceId = dexApiKeyManager.deviceId().orEmpty(),
            apiKey = dexApiKeyManager.loadDexApiKey().orEmpty(),
            mnemonicHash = mnemonicHash(),
            userMode = userMode.name
        )

        // verbose, request, response and error differ only in the Logcat tag and level and in the
        // EventType stored.
        override fun verbose(area: String?, message: Any, userMode: UserMode) {
            Log.d("RemoteLogger ver", "$area ${Gson().toJson(message)}")
            logsStorage.save(logData(EventType.VERBOSE, area.orEmpty(), message, userMode))
        }

        override fun request(area: String?, message: Any, userMode: UserMode) {
            Log.d("RemoteLogger req", "$area ${Gson().toJson(message)}")
            logsStorage.save(logData(EventType.REQUEST, area.orEmpty(), message, userMode))
        }

        override fun response(area: String?, message: Any, userMode: UserMode) {
            Log.d("RemoteLogger res", "$area ${Gson().toJson(message)}")
            logsStorage.save(logData(EventType.RESPONSE, area.orEmpty(), message, userMode))
        }

        override fun error(area: String?, message: Any, userMode: UserMode) {
            Log.v("RemoteLogger err", "$area ${Gson().toJson(message)}")
            logsStorage.save(logData(EventType.ERROR, area.orEmpty(), message, userMode))
        }

        // Each call adds another periodic task to the same executor; the first run comes one
        // minute after the call, then one minute after each run ends.
        override fun start() {
            Log.v("RemoteLogger", "start")
            // Every minute, send stored logs and drop them once the server accepts them
            executorService.scheduleWithFixedDelay({
                val logs = logsStorage.loadAll()
                // An empty store sends no request.
                if (logs.isNotEmpty()) {
                    loggerNetworkManager.logs(logs).subscribeIO({
                        // Uses the cdt of the last loaded entry as the bound passed to deleteTo;
                        // the failure branch only writes to Logcat and never calls deleteTo.
                        logsStorage.deleteTo(logs.last().cdt)
                        Log.v("RemoteLogger", "200 $it")
                    }, {
                        Log.e("RemoteLogger", "error ${it.localizedMessage}")
                    })
                }
            }, 1, 1, TimeUnit.MINUTES)
        }
    }
}
