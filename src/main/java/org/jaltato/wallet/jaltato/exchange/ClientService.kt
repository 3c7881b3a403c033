/*
 * Polls the exchange service for this client's active orders and, for each new crypto-to-crypto
 * order that fits the agreed slippage or was confirmed by hand, either sends the coins directly or
 * drives an atomic swap. A scheduled executor calls clientSendFirstCrypto, whose network callback
 * filters the result list into two paths: plain P2P sends when the exchanger sent no parameters,
 * and swap initiation when it did. Each handed-off order id goes into sentCacheId, so later polls
 * skip it. The follow-up work (sending, retrying and reporting hashes) runs in coroutines outside
 * the executor.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import com.google.gson.Gson
import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.toReversedHex
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.SendWrapper
import org.jaltato.wallet.jaltato.atomicswap.IAtomicSwapManager
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import org.jaltato.wallet.jaltato.logger.model.UserMode
import org.jaltato.wallet.jaltato.models.ExchangeFilter
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

/**
 * onErrorAuth receives true when a poll fails with a 401 error.
 */
class ClientService(
    internal val sendWrapper: SendWrapper,
    internal val networkManager: DexNetworkManager,
    private val dexApiKeyMamager: DexApiKeyManager,
    internal val atomicSwapManager: IAtomicSwapManager,
    private val onErrorAuth: ((Boolean) -> Unit)
) {
    /**
     * A var so startClient can replace it after stop, since a shut-down executor rejects new
     * tasks.
     */
    var executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Ids confirmed by hand; they pass the filters even when the slippage check fails.
     */
    private val manualConfirmClientTx = mutableSetOf<String>()

    /** Ids of orders whose exchanger redeem has been reported (JaltaToService adds them). */
    val successTxs: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Emits the size of each fetched list of active orders, before any filtering.
     */
    private val activeTxObservable = PublishSubject.create<Int>()
    fun getActiveTxObservable(): Observable<Int> = activeTxObservable

    /**
     * Seconds between the end of one poll and the start of the next; it is read only when
     * startClient schedules the task.
     */
    private var delay = 10L

    /**
     * Ids of orders already handed to a send or swap coroutine; only manualConfirmClient removes
     * entries.
     */
    private var sentCacheId = arrayListOf<String>()

    /**
     * Asks for up to 1000 of the client's orders in any active status, newest first; only the
     * timestamp changes between polls.
     */
    private val filterCrypto: ExchangeFilter = ExchangeFilter(
        includedStatuses = Status.Active.values().map { it.name },
        isExchanger = false,
        size = 1000,
        page = 1,
        orderBy = "BY_DATE",
        sort = "DESC"
    )

    fun startClient() {
        // stop() calls shutdownNow, so a restart needs a fresh executor.
        if (executorService.isShutdown) {
            executorService = Executors.newSingleThreadScheduledExecutor()
        }
        // Each call schedules another polling task, so calling this twice without stop runs two
        // polls on the same thread.
        executorService.scheduleWithFixedDelay(
            { clientSendFirstCrypto() },
            1,
            delay,
            TimeUnit.SECONDS
        )
        atomicSwapManager.start()
    }

    /**
     * Accepts the order when amount2 is at most the exchanger's confirmed amount plus
     * clientSlippage percent of amount2, with 0.5 used when no slippage is set.
     */
    private fun isClientSlippageCorrect(tx: ExchangeObj): Boolean {
        // Example: amount2 100 and slippage 0.5 give 100 × 0.5 × 0.01 = 0.5; a missing amount2
        // gives 0.
        val clientSlip = (tx.amount2?.let {
            (it * (tx.clientSlippage ?: BigDecimal(0.5))) * BigDecimal(0.01)
        } ?: BigDecimal.ZERO).setScale(10, RoundingMode.HALF_UP)

        val amountWithSlip = (tx.exchangerConfirmedAmount
            ?: BigDecimal.ZERO).add(clientSlip).setScale(10, RoundingMode.HALF_UP)
        val result = tx.amount2.toString() + " <= " + amountWithSlip
        // With a confirmed amount of 99.6 the limit is 100.1, so 100 passes; a missing amount2
        // compares as -1.
        val boolean = (tx.amount2 ?: BigDecimal(-1)) <= amountWithSlip
        Log.d("clientSlippage", "$result = $boolean")
        App.remoteLogger.verbose("isClientSlippageCorrect", tx.amount2.toString() + " " + amountWithSlip + " " + boolean, UserMode.CLIENT)
        return boolean
    }

    fun clientSendFirstCrypto() {

        // Without a stored API key the poll does nothing, not even emit a count.
        val apiKey = dexApiKeyMamager.loadDexApiKey()
        if (apiKey == null)
            return

        // Stamped freshly on each poll before the request is built.
        filterCrypto.timestamp = System.currentTimeMillis()

        subscribeIO(networkManager.getExchangeFilter(apiKey, filterCrypto), {
            activeTxObservable.onNext(it.size)

            // Direct-send path: new orders whose source currency is known and not fiat, created by
            // this session, and with no exchanger swap parameters.
            it.filter {
                it.status == "NEW"
                        && it.exchangerSettingsObj?.from?.isFiat() == false && !sentCacheId.contains(it.id) && it.clientSessionId?.sessionId == dexApiKeyMamager.sessionPublicKey()
                        && (isClientSlippageCorrect(it) || manualConfirmClientTx.contains(it.id))
                        && it.exchangerParams == null
            }.forEach { txObj ->
                sentCacheId.add(txObj.id)
                // Each order gets its own coroutine, so a slow send does not hold up the polling
                // thread.
                GlobalScope.launch(Dispatchers.IO) {
                    var success: String? = null
                    // retry every 30 seconds until the sent tx hash is known
                    while (true) {
                        try {
                            // Any exception here skips the report and, after the 30-second pause
                            // in finally, sends the order again.
                            val sentObj = sendWrapper.sendP2P(txObj).await()
                            success = sentObj.txHash

                            // retry the report every 30 seconds without sending the crypto again
                            while (true) {
                                try {
                                    // Reporting is retried on its own every 30 seconds, so a
                                    // failed report never causes the coins to be sent a second
                                    // time.
                                    val response = networkManager.sendClientCryptoTx(
                                        apiKey,
                                        txObj.id,
                                        sentObj.txHash,
                                        sentObj.address
                                    ).await()

                                    Log.d("ClientConfirm", "id:" + txObj.id + " success:" + success + " " + response)
                                    App.remoteLogger.verbose("ClientConfirm", "id:" + txObj.id + " success:" + success + " " + response)
                                    break
                                } catch (e: Exception) {
                                    Log.e("ClientConfirm 1e6", "" + e.localizedMessage)
                                    App.remoteLogger.error("ClientConfirm 1e6", e)
                                    delay(30000)
                                }
                            }
                        } catch (e: RuntimeException) {
                            Log.e("ClientConfirm 1e1", "" + e.localizedMessage)
                            App.remoteLogger.error("ClientConfirm 1e1", e)
                        } catch (e: ConnectException) {
                            Log.e("ClientConfirm 1e2", "" + e.localizedMessage)
                            App.remoteLogger.error("ClientConfirm 1e2", e)
                        } catch (e: IOException) {
                            Log.e("ClientConfirm 1e3", "" + e.localizedMessage)
                            App.remoteLogger.error("ClientConfirm 1e3", e)
                        } catch (e: InterruptedException) {
                            Log.e("ClientConfirm 1e4", "" + e.localizedMessage)
                            App.remoteLogger.error("ClientConfirm 1e4", e)
                        } catch (e: Exception) {
                            Log.e("ClientConfirm 1e5", "" + e.localizedMessage)
                            App.remoteLogger.error("ClientConfirm 1e5", e)
                        } finally {
                            // Also runs after a successful report, so the coroutine always waits
                            // 30 seconds before it ends.
                            delay(30000)
                        }

                        // Loops again only while no non-empty hash came back from the send.
                        if (success.isNullOrEmpty().not())
                            break
                    }
                }
            }

            // Swap path: the same conditions as above, except that the exchanger has already
            // supplied non-empty swap parameters.
            it.filter {
                it.status == "NEW"
                        && it.exchangerSettingsObj?.from?.isFiat() == false && !sentCacheId.contains(it.id) && it.clientSessionId?.sessionId == dexApiKeyMamager.sessionPublicKey()
                        && (isClientSlippageCorrect(it) || manualConfirmClientTx.contains(it.id))
                        && it.exchangerParams?.isNotEmpty() == true
            }.forEach { txObj ->
                Log.d("SwapKit", "params: " + txObj.clientParams + " " + txObj.exchangerParams)
                // Swap ids are the order id prefixed with "i-". If neither advancing an existing
                // swap nor starting a new one succeeds, the order is left out of the cache and
                // tried again on the next poll.
                if (!atomicSwapManager.processNext("i-" + txObj.id)
                    && !atomicSwapManager.initiateSwap(txObj.exchangerParams.orEmpty(), "i-" + txObj.id)
                )
                    return@forEach
                sentCacheId.add(txObj.id)

                GlobalScope.launch(Dispatchers.IO) {
                    var bailTx: BailTx? = null
                    // Polls every 5 seconds until the swap manager returns a bail transaction with
                    // a non-empty hash.
                    do {
                        bailTx = atomicSwapManager.initiatorBailTx("i-" + txObj.id)
                        delay(5000)
                    } while (bailTx?.txHash?.isEmpty() == true || bailTx == null)
                    Log.d("clientSafe", Gson().toJson(bailTx))
                    bailTx?.let {
                        // Reports the bail hash with its bytes reversed, the bail address, the
                        // exchanger's confirmed amount and a zero final argument.
                        subscribeIO(networkManager.sendClientSafe(apiKey, txObj.id, it.txHash.toReversedHex(), it.address, txObj.exchangerConfirmedAmount, 0), {
                            Log.d("clientSafe", "ok bail: $it $bailTx")
                        }, {
                            Log.e("clientSafe", "e1: $it")
                        })
                    }
                }

                // Runs alongside the bail watcher and reports the redeem hash once the swap
                // manager produces one.
                GlobalScope.launch(Dispatchers.IO) {
                    var redeemTx: String? = null
                    do {
                        redeemTx = atomicSwapManager.initiatorRedeemTx("i-" + txObj.id)
                        delay(5000)
                    } while (redeemTx.isNullOrEmpty())

                    // The redeem report carries an empty address, unlike the direct-send report.
                    subscribeIO(networkManager.sendClientCryptoTx(apiKey, txObj.id, redeemTx, ""), {
                        Log.d("clientSafe", "ok redeem: $it $redeemTx")
                    }, {
                        Log.e("clientSafe", "e2: $it")
                    })
                }
            }
        }, {
            App.remoteLogger.error("clientSendFirstCrypto", it, UserMode.EXCHANGER)
            if (it is MyErrorMessage) {
                // An authorization failure is passed to the owner through onErrorAuth; other
                // errors are only logged.
                if (it.code == 401) {
                    onErrorAuth.invoke(true)
                }
            }
            Log.d("ClientConfirm", "Error " + Gson().toJson(it))
        })
    }

    /**
     * The order passes the slippage check on the next poll and, with its id removed from the
     * cache, can be processed again.
     */
    fun manualConfirmClient(id: String) {
        manualConfirmClientTx.add(id)
        sentCacheId.remove(id)
    }

    /**
     * Stops polling and interrupts any poll in progress; coroutines already launched keep running.
     */
    fun stop() {
        executorService.shutdownNow()
    }
}
