/*
 * Runs the exchanger side of a DEX client. It logs in with a key derived from the active mnemonic,
 * opens a socket client and reacts to each signed snapshot of orders the socket delivers. onResult
 * verifies the signature and passes the exchanges list to checkAtomicOrders, checkOrders and
 * checkReserves. These fill in cached order data through approveTxs, answer reserve checks, and
 * send funds or drive atomic-swap steps. In-memory id sets and the listTxDex map stop an order
 * from being handled twice across repeated snapshots, and results reach observers through Rx
 * subjects.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log

import cash.z.ecc.android.sdk.ext.toHex

import com.google.gson.Gson

import io.taldano.atomicswapcore.model.BailTx
import io.taldano.atomicswapcore.toReversedHex
import io.taldano.hdwalletkit.Curve
import io.taldano.hdwalletkit.HDWallet
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.IDexSettingsPairStorage
import org.jaltato.wallet.core.IDexTxsStorage
import org.jaltato.wallet.core.ISendBinanceAdapter
import org.jaltato.wallet.core.ISendBitcoinAdapter
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.ISendSolanaAdapter
import org.jaltato.wallet.core.ISendTonAdapter
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.core.ISendZcashAdapter
import org.jaltato.wallet.core.getBadge
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.jaltato.SendWrapper
import org.jaltato.wallet.jaltato.atomicswap.IAtomicSwapManager
import org.jaltato.wallet.jaltato.exchange.ClientService
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount
import org.jaltato.wallet.jaltato.exchanger.tab.model.ConfirmReserves
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketPayloadObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketResultObj
import org.jaltato.wallet.jaltato.logger.model.UserMode
import org.jaltato.wallet.jaltato.models.PublicAuth
import org.jaltato.wallet.jaltato.models.ReserveObj
import org.jaltato.wallet.jaltato.models.VerifyReserve
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.multisig.utils.bip.ECKey
import org.jaltato.wallet.jaltato.multisig.utils.bip.toHex
import org.jaltato.wallet.jaltato.network.DexApi
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.modules.balance.BalanceService
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService
import org.jaltato.wallet.modules.managewallets.ManageWalletsService

/**
 * Implements DexHTTPClient.CallBack so the socket client delivers each raw message to onResult.
 * All order-tracking state below lives only as long as this instance and is not persisted.
 */
class JaltaToService(
    private val service: BalanceService,
    val dexApiKeyMamager : DexApiKeyManager,
    internal val networkManager: DexNetworkManager,
    private val adapterManager: IAdapterManager,
    private val marketKit: MarketKitWrapper,
    private val sendWrapper: SendWrapper,
    internal val dexSettingsPairStorage: IDexSettingsPairStorage,
    internal val dexTxsStorage: IDexTxsStorage,
    internal val atomicSwapManager: IAtomicSwapManager
) : DexHTTPClient.CallBack {
    companion object {
        /**
         * Cached orders older than this are purged in init. 1000*60*60*24*7 = 604,800,000 ms,
         * which still fits in an Int.
         */
        private const val ONE_WEEK: Int = 1000 * 60 * 60 * 24 * 7
    }

    /**
     * Set by startDex. stop closes it and interrupts the executor that runs it.
     */
    private var dexClient: DexHTTPClient? = null
    private var executor: ExecutorService? = null

    /**
     * Allows onResult only one stop-and-login retry after a failed signature check. Nothing in
     * this class sets it back to true.
     */
    private var onceReconnect: Boolean = true
    /**
     * Emits false after a successful publicAuth. The ClientService built below pushes its own
     * values into this same subject.
     */
    private var onErrorAuthSubject = PublishSubject.create<Boolean>()
    val onErrorAuthObservable: Observable<Boolean>
        get() = onErrorAuthSubject

    private var onAuthObjSubject = PublishSubject.create<Unit>()
    val onAuthObjObservable: Observable<Unit>
        get() = onAuthObjSubject

    /**
     * A BehaviorSubject, so a new subscriber at once gets the latest order list. stop publishes an
     * empty list to clear it.
     */
    private var socketResultObjObservableSubject = BehaviorSubject.create<List<SocketExchangesObj>>()
    val socketResultObjObservable: Observable<List<SocketExchangesObj>>
        get() = socketResultObjObservableSubject

    private var onErrorMessageSubject = PublishSubject.create<String>()
    val onErrorMessageObservable: Observable<String>
        get() = onErrorMessageSubject

    /**
     * Emits a non-atomic order once sendDexItem has sent its funds and the server has accepted the
     * report.
     */
    internal var successSubject = PublishSubject.create<SocketExchangesObj>()
    val successObservable: Observable<SocketExchangesObj>
        get() = successSubject

    /**
     * Errors from the client-side service are forwarded into the same auth-error stream as this
     * service's own login result.
     */
    val clientService = ClientService(sendWrapper, networkManager, dexApiKeyMamager, atomicSwapManager) {
        onErrorAuthSubject.onNext(it)
    }

    /**
     * Ids the user confirmed by hand. They let checkOrders and checkAtomicOrders act on orders for
     * which approveTxs found no cached entry.
     */
    private val manualConfirmExchangerTx = mutableSetOf<String>()
    /**
     * Ids already answered by checkReserves. Each snapshot repeats the same orders, so without
     * this set a reserve would be confirmed or rejected again on every message.
     */
    private val reservedCacheTx = mutableSetOf<String>()
    /**
     * Orders already picked up for transfer, keyed by id. An id stays here after it is first seen,
     * so later snapshots skip it until manual confirmation removes it.
     */
    private val listTxDex = HashMap<String, SocketExchangesObj>()
    /**
     * Ids whose atomic swap was advanced by processNext. manualConfirmAtomic removes an id so the
     * next snapshot can advance it again.
     */
    private val atomicTxDex = mutableSetOf<String>()

    private val checkSettings = CheckSettings(dexSettingsPairStorage)

    init {
        Log.d("JaltaToService", "init $this")

        // Prunes the order cache on construction. Any entry whose cdt is more than 604,800,000 ms
        // older than now is deleted by its txId.
        val currentTimeMillis = System.currentTimeMillis()
        dexTxsStorage.loadAll().forEach {
            if (it.cdt < (currentTimeMillis - ONE_WEEK))
                dexTxsStorage.delete(it.txId)
        }
    }

    /**
     * Removing the id from listTxDex matters: the next snapshot that still lists the order passes
     * the !containsKey filter again and is now sent, because the id is in the manual set.
     */
    fun manualConfirmExchanger(id: String) {
        manualConfirmExchangerTx.add(id)
        listTxDex.remove(id)
    }

    /**
     * Builds the socket client with the stored API key and the current balance items, then runs it
     * on a new single-thread pool. stop undoes both.
     */
    fun startDex() {
        dexClient = DexHTTPClient.getInstance(dexApiKeyMamager.loadDexApiKey(), this, service.getAllBalanceItems(), dexApiKeyMamager)
        executor = Executors.newFixedThreadPool(1)
        executor?.submit(dexClient)
    }

    /**
     * Derives a wallet key from the mnemonic seed and creates a fresh random session key pair. It
     * signs the session public key with the wallet key, stores the session pair and posts
     * publicAuth. It returns silently when there is no active account. The cast to Mnemonic throws
     * ClassCastException for any other account type.
     */
    fun loginToDexExchanger() {
        val activeAccount = App.accountManager.activeAccount ?: return
        val sha3_256Key =  (activeAccount.type as AccountType.Mnemonic).sha3_256Key()
        val seed = (activeAccount.type as AccountType.Mnemonic).seed
        val purpose = HDWallet.Purpose.BIP44
        val curve = Curve.Secp256K1
        val wallet = HDWallet(seed, 607, purpose, curve)

        // A new ECKey is made on every login, so each login gets a new session identity.
        // processRedeemTx later compares orders' sessionId against this key.
        val ecKey = ECKey()
        val pubKey = ecKey.pubKey
        val sessionPublicKey = pubKey.toHex()

        val pubKeyHex = wallet.privateKey("").pubKey.toHex()


        // Signs the UTF-8 bytes of the hex text of the session key, not the raw public key bytes.
        // A verifier must hash the same text form.
        val signatureBinary = DexApi.validate.sign(
            toSign = sessionPublicKey.toByteArray(Charsets.UTF_8),
            privateKey = wallet.privateKey("").privKeyBytes,
        )
        // A null signature becomes an empty string, and the request is still sent with it.
        val signature = signatureBinary?.toHex() ?: ""
        val privHex = ecKey.privKey.toHex()
        // The session pair is stored before the network call, so it is kept even when publicAuth
        // fails.
        dexApiKeyMamager.saveSessionKeyPair(privateKey = privHex, publicKey = sessionPublicKey)

        // deviceId and deviceName are forced non-null. A null from either throws before any
        // request is made.
        val publicAuth = PublicAuth(
            mnemonicHash = sha3_256Key,
            masterPublicKey = pubKeyHex,
            deviceId = dexApiKeyMamager.deviceId()!!,
            name = dexApiKeyMamager.deviceName()!!,
            publicKey = sessionPublicKey,
            signature = signature
        )
        Log.e("loginToDexExchanger", "publicAuth:" + Gson().toJson(publicAuth))
        // On success it reports no auth error, stores the API key (an empty string if missing),
        // refreshes KYC and starts the socket only when both flags are true. It then starts
        // ClientService, enables reserved wallets and notifies observers. On failure the stored
        // API key is cleared.
        subscribeIO(networkManager.publicAuth(publicAuth), {
            Log.e("loginToDexExchanger", "startSocket:${it.startSocket} hasExchanger:${it.hasExchanger}")
            onErrorAuthSubject.onNext(false)

            // save key to storage
            dexApiKeyMamager.saveDexPublicAuth(it.apiKey ?: "")
            App.kycManager.updateKyc(false, {})

            // open socket
            if (it.startSocket == true) {
                if (it.hasExchanger == true) {
                    // Posted on the main looper, so startDex runs on the main thread 4000 ms after
                    // the response.
                    Handler(Looper.getMainLooper()).postDelayed({
                        Log.d("loginToDexExchanger", "startSocket")
                        startDex()
                    }, 4000)
                }
            }
            // Runs whatever the startSocket and hasExchanger flags say.
            clientService.startClient()
            enableReservedList()
            onAuthObjSubject.onNext(Unit)
        }, {
            dexApiKeyMamager.clearDexApiKey()
            Log.e("loginToDexExchanger", "ERROR:" + it.localizedMessage)
        })
    }

    /**
     * Runs only on the first call after a wallet restore. It enables wallets for each coin with a
     * positive reserve on the exchanger, and on every call it refreshes addresses.
     */
    fun enableReservedList() {
        // Both services are lazy, so they are built only when enable is first called, which
        // happens only if at least one reserve is positive.
        val restoreSettingsService by lazy {
            RestoreSettingsService(App.restoreSettingsManager, App.zcashBirthdayProvider)
        }
        val manageWalletsService by lazy {
            ManageWalletsService(
                restoreSettingsService = restoreSettingsService,
                accountManager = App.accountManager,
                walletManager = App.walletManager,
                marketKit = App.marketKit,
                coinManager = App.coinManager,
                accountFactory = App.accountFactoryNullable!!
            )
        }
        if (App.dexApiKeyManager.isRestored()) {
            networkManager.getExchangerReserves(
                App.dexApiKeyManager.loadDexApiKey() ?: ""
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        // The restored flag is cleared as soon as reserves arrive, even if none is
                        // positive or enabling fails, so the reserve list is not fetched again.
                        App.dexApiKeyManager.restored(false)
                        // A null reserve counts as zero. For reserves 0, null and 0.5, only the
                        // coin with 0.5 is enabled.
                        it.filter { (it.reserve ?: BigDecimal.ZERO) > BigDecimal.ZERO }
                            .forEach { enable(manageWalletsService, it) }
                    },
                    {
                        Log.e("enableReservedList", "" + it.localizedMessage)
                    })
        }
        // Runs on every call, restored or not, and reads the balance items current 4000 ms later.
        Handler(Looper.getMainLooper()).postDelayed({
            App.appAddressManager.update(service.getAllBalanceItems())
        }, 4000)
    }

    /**
     * Picks the first token whose badge equals networkType case-insensitively, or whose coin uid
     * equals uuid for tokens without a badge, and whose getType(blockchainType) equals networkName
     * exactly. A null coin or no matching token enables nothing. A null ticker or networkName
     * throws.
     */
    fun enable(manageWalletsService: ManageWalletsService, input: ReserveObj) {
        input.coin?.let { coin ->
            manageWalletsService.setFilter(coin.ticker!!)
            // The service's filter is set to the ticker just before fullCoins is read. The match
            // on coin code is exact and case-sensitive.
            manageWalletsService.fullCoins.firstOrNull { it.coin.code == coin.ticker }
                ?.let { fullCoin ->
                    val token = fullCoin.tokens.firstOrNull {
                        val badgeVerify = getBadge(it)?.let { badge ->
                            badge.equals(coin.networkType, ignoreCase = true)
                        } ?: run {
                            it.coin.uid.equals(coin.uuid, ignoreCase = true)
                        }
                        val networkVerify = getType(it.blockchainType) == coin.networkName!!
                        badgeVerify && networkVerify
                    }
                    token?.let {
                        Log.e("enable","-----RESULT------ ticker:${it.coin.code} type:${getType(it.blockchainType)} badge:${getBadge(it)}")
                        manageWalletsService.enable(it)
                    }
                }
        }
    }

    /**
     * Clears the key first, then notifies observers and tears down both clients.
     */
    fun logoutDex() {
        dexApiKeyMamager.clearDexApiKey()
        onAuthObjSubject.onNext(Unit)
        stop()
    }

    /**
     * Closes the socket and interrupts both executors, then publishes an empty list so observers
     * drop the orders. The id sets and listTxDex are kept.
     */
    fun stop() {
        dexClient?.close()
        executor?.shutdownNow()
        clientService.executorService.shutdownNow()
        socketResultObjObservableSubject.onNext(listOf())
    }

    /**
     * Parses the envelope and verifies its signature over the UTF-8 payload text against the
     * public key stored in resources. A missing signature or payload is passed as an empty value.
     */
    override fun onResult(result: String) {
        try {
            val socketResultObj = Gson().fromJson(result, SocketResultObj::class.java)
            val verify = DexApi.validate.verify(
                socketResultObj.signature ?: "",
                message = socketResultObj.payload?.toByteArray(Charsets.UTF_8) ?: ByteArray(0),
                publicKey = Translator.getString(R.string.dexPublicKey)
            )

            if (verify) {
                // The order of the steps matters. approveTxs inside the first two steps writes
                // cached amounts and prices into the same SocketExchangesObj instances that
                // checkReserves later reads.
                val socketPayloadObj = Gson().fromJson(socketResultObj.payload, SocketPayloadObj::class.java)

                // Set cache params to tx
                checkAtomicOrders(socketPayloadObj.exchanges)
                checkOrders(socketPayloadObj.exchanges)
                checkReserves(socketPayloadObj.exchanges ?: listOf())
            } else {
                // Only the first failed verification restarts the connection (stop, then a new
                // login). Later failures are only logged.
                if (onceReconnect) {
                    onceReconnect = false
                    stop()
                    // Reconnect
                    loginToDexExchanger()
                }
                App.remoteLogger.error("onResult", "verify: False", UserMode.EXCHANGER)
                Log.d("ISendAdapter", "verify: False")
            }
        } catch (e: Exception) {
            Log.e("ISendAdapter", "onResult" + Gson().toJson(e))
            App.remoteLogger.error("onResult", e, UserMode.EXCHANGER)
        }
    }

    /**
     * Runs two passes over atomic orders, those with exchangerParams. The first advances approved
     * orders in verify, new or transfer status through processNext. The second records new or
     * transfer orders in listTxDex and, when they are approved or manually confirmed, starts
     * pollers for the bail and redeem transactions.
     */
    private fun checkAtomicOrders(exchanges: List<SocketExchangesObj>?) {
        approveTxs(exchanges?.filter {
            (it.status == "WAIT_EXCHANGER_VERIFY" || it.status == "NEW" || it.status == "WAIT_EXCHANGER_TRANSFER")
                    && (it.exchangerParams != null)
                    && !atomicTxDex.contains(it.id)
        } ?: listOf()).forEach {
            // An id is marked only when processNext returns true. A false result is retried on the
            // next snapshot because the id is still absent from atomicTxDex.
            if (it.isApproved) {
                if (atomicSwapManager.processNext("r-${it.id}")) {
                    atomicTxDex.add(it.id!!)
                }
            }
        }
        // Adding the id to listTxDex happens before the approval check. An unapproved order is
        // therefore not reconsidered until manualConfirmAtomic or manualConfirmExchanger removes
        // it.
        approveTxs(exchanges?.filter {
            (it.status == "NEW" || it.status == "WAIT_EXCHANGER_TRANSFER")
                    && (it.exchangerParams != null)
                    && !listTxDex.containsKey(it.id)
        } ?: listOf()).forEach { obj ->
            listTxDex[obj.id!!] = obj

            // Reports the bail transaction's hash in reversed hex together with its address. If no
            // API key is stored, it returns before subscribing.
            fun processBailTx(bailTx: BailTx?) {
                Log.d("exchangerSafe", Gson().toJson(bailTx))
                subscribeIO(
                    networkManager.sendExchangerSafe(
                        dexApiKeyMamager.loadDexApiKey() ?: return,
                        obj.id!!,
                        bailTx!!.txHash.toReversedHex(),
                        bailTx.address,
                        obj.exchangerConfirmedAmount,
                        0
                    ), {
                        App.remoteLogger.verbose("exchangerSafe", bailTx, UserMode.ATOMIC)
                    }, {
                        Log.e("exchangerSafe", "exchangerSafeEror:" + it.localizedMessage)
                        App.remoteLogger.error("exchangerSafe", it, UserMode.ATOMIC)
                    }
                )
            }

            // Reports the redeem transaction. It returns without a request when the API key or the
            // transaction is null.
            fun processRedeemTx(redeemTx: String?) {
                subscribeIO(
                    networkManager.sendExchangerCryptoTx(
                        dexApiKeyMamager.loadDexApiKey() ?: return,
                        obj.id!!,
                        redeemTx ?: return,
                        obj.exchangerConfirmedAmount
                    ),
                    {
                        Log.d("exchangerCryptoTx", Gson().toJson(it))
                        App.remoteLogger.verbose("exchangerCryptoTx", it, UserMode.ATOMIC)

                        // Only for an order that is in the local cache and whose sessionId is not
                        // this device's session key.
                        if (dexTxsStorage.load(obj.id!!) != null && obj.sessionId != dexApiKeyMamager.sessionPublicKey()) {
                            // 1. stop timer
                            clientService.successTxs.add(obj.id!!)
                            // 2. save atomic Cache
                            atomicSwapManager.saveNewExchanger(obj.id!!)
                        }
                    }, {
                        Log.e("exchangerCryptoTxEror", "" + it.localizedMessage)
                        App.remoteLogger.error("exchangerCryptoTx", it, UserMode.ATOMIC)
                    }
                )
            }
            // Both coroutines poll every 5 s until the swap manager returns a non-empty value; a
            // null keeps the loop going. The delay runs before the check, so even an immediate
            // result waits 5 s. The coroutines live in GlobalScope, so stop does not cancel them.
            if (obj.isApproved || manualConfirmExchangerTx.contains(obj.id)) {
                GlobalScope.launch(Dispatchers.IO) {
                    var bailTx: BailTx?
                    do {
                        bailTx = atomicSwapManager.responderBailTx("r-${obj.id}")
                        delay(5000)
                    } while (bailTx?.txHash?.isEmpty() ?: true)
                    processBailTx(bailTx)
                }
                GlobalScope.launch(Dispatchers.IO) {
                    var redeemTx: String?
                    do {
                        redeemTx = atomicSwapManager.responderRedeemTx("r-${obj.id}")
                        delay(5000)
                    } while (redeemTx?.isEmpty() ?: true)
                    processRedeemTx(redeemTx)
                }
            }
        }
    }

    /**
     * Handles non-atomic transfer orders. Each new one is recorded, then sent if approveTxs found
     * it cached or the user confirmed it. Verify-status orders paying out fiat then get their
     * amount recomputed, and the whole list is published.
     */
    private fun checkOrders(exchanges: List<SocketExchangesObj>?) {
        approveTxs(exchanges?.filter { it.status == "WAIT_EXCHANGER_TRANSFER" && (it.exchangerParams == null) && !listTxDex.containsKey(it.id) } ?: listOf()).forEach {
            listTxDex[it.id!!] = it
            // Fiat-to-crypto orders wait for manual confirmation even when cached. isFiat == false
            // also requires `to` to be non-null.
            if (it.from?.isFiat == true && it.to?.isFiat == false) {
                Log.d("ISendAdapter F-C", "need wait to confirm fiat")
                if (manualConfirmExchangerTx.contains(it.id)) {
                    sendDexItem(it)
                }
                return@forEach
            }
            if (it.isApproved || manualConfirmExchangerTx.contains(it.id)){
                sendDexItem(it)
            }
        }

        // Not guarded by any id set, so it recalculates on every snapshot. The amount is set
        // asynchronously and may land after the list below has been published.
        exchanges?.filter {
            it.status == "WAIT_EXCHANGER_VERIFY" && (it.to?.isFiat == true)
        }?.forEach { obj ->
            subscribeIO(calculateAmountTo(obj), {
                obj.exchangerConfirmedAmount = it.value
                App.remoteLogger.verbose("WAIT_EXCHANGER_VERIFY 2", obj, UserMode.EXCHANGER)
            }, {
                App.remoteLogger.error("WAIT_EXCHANGER_VERIFY 2e", it, UserMode.EXCHANGER)
            })
        }

        // A null list is published as empty.
        socketResultObjObservableSubject.onNext(exchanges ?: listOf())
    }

    /**
     * Fills each order that has a cache entry: it marks it approved and overwrites amount1,
     * exchangerConfirmedAmount, fee, price, wallet address and payment data. Orders without an
     * entry are left as they are. The same list is returned, mutated in place. A null id throws.
     */
    private fun approveTxs(exchanges: List<SocketExchangesObj>) = exchanges.apply {
        forEach {
            dexTxsStorage.load(it.id!!)?.let { cache ->
                Log.i("ISendAdapterSocket", "obj.sessionId:${it.sessionId} deviceId:${dexApiKeyMamager.sessionPublicKey()}")
                it.isApproved = true
                it.amount1 = cache.amountFrom
                it.exchangerConfirmedAmount = cache.amountTo
                it.transactionFee = cache.transactionFee
                it.coinPair?.price = cache.price
                it.clientWalletAddress = cache.clientWalletAddress
                it.clientPaymentMethod?.data = cache.paymentMethod
            }
        }
    }

    /**
     * Confirms or rejects reserves for verify-status orders. Orders are grouped by the lowercased
     * ticker, network and uuid of the receiving coin. Within a group, orders are confirmed in list
     * order while the running amount2 total fits the available balance. With balance 10 and
     * amounts 4, 7, 5, the 4 is confirmed, the 7 rejected and the 5 confirmed (total 9).
     */
    private fun checkReserves(orders: List<SocketExchangesObj>) {
        val ordersToCheck = orders.filter {
            it.status == "WAIT_EXCHANGER_VERIFY"
        }.groupBy {
            Triple(it.to?.ticker?.lowercase(), it.to?.networkType?.lowercase(), it.to?.uuid?.lowercase())
        }.flatMap { (_, value) ->
            val key = value.first().to
            val item = service.getAllBalanceItems().firstOrNull {
                // When both the wallet badge and networkType exist, they must match. Otherwise the
                // uuid must equal the coin uid, and a null uuid throws.
                val networkVerify = if (it.wallet.badge != null && key?.networkType != null) {
                    key.networkType!!.lowercase() == it.wallet.badge!!.lowercase()
                } else {
                    key!!.uuid!!.lowercase() == it.wallet.coin.uid.lowercase()
                }
                (key!!.ticker!!.lowercase() == it.wallet.coin.code.lowercase()) && networkVerify
            }
            // A group with no matching balance item, or with no available balance, yields no
            // orders here, so those orders get no answer at all.
            var balance_bn = BigDecimal.valueOf(0)
            val bal = item?.balanceData?.available
            var revalue: MutableList<SocketExchangesObj> = mutableListOf()
            if (bal != null) {
                revalue = value.map {
                    val check_bn = balance_bn.add(it.amount2 ?: BigDecimal.ZERO)
                    App.remoteLogger.verbose("WAIT_EXCHANGER_VERIFY 1a", "bal:$bal check:$check_bn", UserMode.EXCHANGER)
                    // A rejected order does not add to the running total, so a smaller later order
                    // can still fit.
                    if (check_bn <= bal) {
                        balance_bn = check_bn
                        it.isConfirmed = true
                    } else {
                        it.isConfirmed = false
                    }
                    it
                }.toMutableList()
            }
            revalue
        }

        // Splits the orders into plain ones and atomic ones (with clientParams), skipping ids that
        // were already answered.
        val validateOrders = ordersToCheck.filter { !reservedCacheTx.contains(it.id) && (it.clientParams == null) }
        val ordersToCheckClientParams = ordersToCheck.filter { !reservedCacheTx.contains(it.id) && (it.clientParams != null) }
        if (validateOrders.isEmpty() && ordersToCheckClientParams.isEmpty()) return

        // Each id is added to reservedCacheTx before the asynchronous answer, so a failed request
        // is not retried on later snapshots.
        validateOrders.forEach {
            reservedCacheTx.add(it.id!!)
            // Confirms only when CheckSettings accepts the order and the balance pass confirmed
            // it. With amount1 2, price 100, transactionFee 1 and a network fee of 0.5, the
            // confirmed amount is 200 - 1 - 0.5 = 198.5.
            if (checkSettings.isValidTx(it) && it.isConfirmed == true) {
                subscribeIO(calculateAmountTo(it), { amount ->
                    it.isConfirmed = true
                    it.exchangerConfirmedAmount = amount.value
                    // A zero or negative net amount turns the answer into a rejection with amount
                    // zero.
                    if (it.exchangerConfirmedAmount.signum() <= 0) {
                        it.isConfirmed = false
                        it.exchangerConfirmedAmount = BigDecimal.ZERO
                        App.remoteLogger.error("WAIT_EXCHANGER_VERIFY 3b", it, UserMode.EXCHANGER)
                    }
                    sendConfirmReserve(it)
                }, { _ ->
                    it.isConfirmed = false
                    it.exchangerConfirmedAmount = BigDecimal.ZERO
                    // A null exchangerSettingId is passed as 0.
                    turnOffPair(it.exchangerSettingId?.toInt() ?: 0)
                    sendConfirmReserve(it)
                    App.remoteLogger.error("WAIT_EXCHANGER_VERIFY 3d", it, UserMode.EXCHANGER)
                })
            } else {
                // Rejected orders also deactivate their exchange pair and are still answered, with
                // amount zero.
                it.isConfirmed = false
                it.exchangerConfirmedAmount = BigDecimal.ZERO
                turnOffPair(it.exchangerSettingId?.toInt() ?: 0)
                sendConfirmReserve(it)
                App.remoteLogger.error("WAIT_EXCHANGER_VERIFY 3c", it, UserMode.EXCHANGER)
            }
        }
        // Orders that carry clientParams (atomic swaps) are answered with the exchanger's swap
        // response (ReserveAmountCheckHandler → … → ReserveSwapResponseHandler).
        ordersToCheckClientParams.forEach {
            reservedCacheTx.add(it.id!!)
            // Follows the same acceptance rule as plain orders. Only the answer to send after the
            // amount is calculated differs.
            if (checkSettings.isValidTx(it) && it.isConfirmed == true) {
                subscribeIO(calculateAmountTo(it), ReserveAmountCheckHandler(it, this), CheckReservesErrorHandler(it, this))
            } else {
                // Rejection works exactly as in the plain-order branch.
                it.isConfirmed = false
                it.exchangerConfirmedAmount = BigDecimal.ZERO
                turnOffPair(it.exchangerSettingId?.toInt() ?: 0)
                sendConfirmReserve(it)
                App.remoteLogger.error("WAIT_EXCHANGER_VERIFY a3c", it, UserMode.EXCHANGER)
            }
        }
    }

    /**
     * Sends one ConfirmReserves entry for the order. It returns without a request when no API key
     * is stored. id, isConfirmed and exchangerConfirmedAmount are forced non-null.
     */
    @SuppressLint("CheckResult")
    internal fun sendConfirmReserve(tx: SocketExchangesObj) {
        val apiKey = dexApiKeyMamager.loadDexApiKey() ?: return
        val verifyReserve = VerifyReserve(listOf(ConfirmReserves(
            id = tx.id!!,
            isConfirmed = tx.isConfirmed!!,
            exchangerConfirmedAmount = tx.exchangerConfirmedAmount!!,
            params = tx.exchangerParams,
        )))
        Log.d("sendConfirmReserve", Gson().toJson(verifyReserve))
        // A successful response goes to ReserveConfirmSaver, which is given this service. Errors
        // are only logged.
        subscribeIO(networkManager.exchangerVerifyReserve(apiKey, verifyReserve), ReserveConfirmSaver(tx, this), {
            Log.e("sendResponseReserve", "" + it.localizedMessage)
        })
    }

    /**
     * Stores the order so that approveTxs on later snapshots marks it approved with these values.
     * init removes entries older than a week.
     */
    fun saveOrderToCache(tx: ExchangeObj) {
        dexTxsStorage.save(tx)
    }

    @SuppressLint("CheckResult")
    internal fun turnOffPair(id: Int) {
        subscribeIO(
            networkManager.updateExchangeStatus(
                dexApiKeyMamager.loadDexApiKey() ?: return,
                active = false,
                id = id
            ), {
                dexSettingsPairStorage.activeOff(id)
                dexSettingsPairStorage.load(id)?.let {
                    onErrorMessageSubject.onNext(
                        Translator.getString(
                            R.string.confirm_exchanger_settings,
                            it.toTicker,
                            it.fromTicker
                        )
                    )
                }
            }, {
                Log.e("exchangerSettings", "" + it.localizedMessage)
            }
        )
    }

    /**
     * Emits a pair of the available balance and the estimated fee for the wallet matching ticker
     * and network. The amount is capped at the balance before estimating: amount 5 with balance 3
     * estimates the fee for 3. A missing send adapter throws inside Single.create, and RxJava
     * delivers that as onError.
     */
    internal fun getFee(
        ticker: String,
        networkType: String?,
        networkName: String,
        recipient: String,
        amount: BigDecimal
    ) = Single.create<Pair<BigDecimal, BigDecimal>> { emitter ->

        val wallet = App.walletManager.getWalletFor(ticker, networkType, networkName) ?: return@create
        // Used only in the Tron and EVM branches. When present, the fee is converted from the fee
        // coin into units of this token.
        val feeCoinData = App.feeCoinProvider.feeTokenData(wallet.token)

        when (wallet.token.blockchainType) {
            BlockchainType.Bitcoin,
            BlockchainType.BitcoinCash,
            BlockchainType.ECash,
            BlockchainType.Litecoin,
            BlockchainType.Dash -> {
                val adapter = adapterManager.getAdapterForWallet(wallet) as? ISendBitcoinAdapter
                    ?: throw IllegalStateException("SendBitcoinAdapter is null")
                // весь объем баланса который может быть в картрежжи(BTC)
                val availableBalance = adapter.balanceData.available
                val maxAmount = if (amount > availableBalance) availableBalance else amount

                subscribeIO(
                    FeeWrapper.bitcoin(wallet, maxAmount, recipient),
                    {
                        emitter.onSuccess(Pair(availableBalance, it))
                    },
                    {
                        emitter.onError(it)
                    }
                )
            }
            is BlockchainType.BinanceChain -> {
                val adapter = adapterManager.getAdapterForWallet(wallet) as? ISendBinanceAdapter
                    ?: throw IllegalStateException("SendBinanceAdapter is null")
                val availableBalance = adapter.availableBinanceBalance

                val maxAmount = if (amount > availableBalance) availableBalance else amount

                subscribeIO(
                    FeeWrapper.binanceChain(wallet, maxAmount, recipient),
                    {
                        emitter.onSuccess(Pair(availableBalance, it))
                    },
                    {
                        emitter.onError(it)
                    }
                )
            }
            BlockchainType.Zcash -> {
                val adapter = adapterManager.getAdapterForWallet(wallet) as? ISendZcashAdapter
                    ?: throw IllegalStateException("ISendZcashAdapter is null")
                val availableBalance = adapter.availableBalance
                val maxAmount = if (amount > availableBalance) availableBalance else amount

                subscribeIO(
                    FeeWrapper.zcash(wallet, maxAmount, recipient),
                    {
                        emitter.onSuccess(Pair(availableBalance, it))
                    },
                    {
                        emitter.onError(it)
                    }
                )
            }
            BlockchainType.Solana -> {
                val adapter = adapterManager.getAdapterForWallet(wallet) as? ISendSolanaAdapter
                    ?: throw IllegalStateException("SendSolanaAdapter is null")
                val availableBalance = adapter.availableBalance
                val maxAmount = if (amount > availableBalance) availableBalance else amount

                subscribeIO(
                    FeeWrapper.solana(wallet, maxAmount, recipient),
                    {
                        emitter.onSuccess(Pair(availableBalance, it))
                    },
                    {
                        emitter.onError(it)
                    }
                )
            }
            BlockchainType.Ton -> {
                // Ton treats a missing adapter as a zero balance instead of an error, so the fee
                // is estimated for amount zero.
                val availableBalance: BigDecimal =
                    (App.adapterManager.getAdapterForWallet(wallet) as? ISendTonAdapter)?.availableBalance
                        ?: BigDecimal.ZERO
                val maxAmount = if (amount > availableBalance) availableBalance else amount

                subscribeIO(
                    FeeWrapper.ton(wallet, maxAmount, recipient),
                    {
                        emitter.onSuccess(Pair(availableBalance, it))
                    },
                    {
                        emitter.onError(it)
                    }
                )
            }

            BlockchainType.Tron -> {
                try {
                    val adapter = adapterManager.getAdapterForWallet(wallet) as? ISendTronAdapter
                        ?: throw IllegalStateException("ISendTronAdapter is null")
                    if (feeCoinData != null) {
                        // A missing fee-coin price gives zero, which makes the converted fee zero.
                        // A missing token price gives one.
                        val feeCoinRate = marketKit.coinPrice(feeCoinData.first.coin.uid, "USD")?.value ?: BigDecimal.ZERO
                        val tokenRate = marketKit.coinPrice(wallet.coin.uid, "USD")?.value ?: BigDecimal.ONE
                        // The ratio of USD prices is rounded to 6 decimals. A fee of 2 with the
                        // fee coin at 0.10 USD and the token at 1.00 USD gives a ratio of 0.100000
                        // and a fee of 0.2 in token units.
                        val conversionRatio = feeCoinRate.divide(tokenRate, 6, RoundingMode.HALF_UP)
                        val availableBalance = adapter.balanceData.available
                        val maxAmount = if (amount > availableBalance) availableBalance else amount

                        subscribeIO(
                            FeeWrapper.tron(wallet, maxAmount, recipient, null),
                            {
                                emitter.onSuccess(
                                    Pair(availableBalance, it.first.multiply(conversionRatio))
                                )
                            },
                            {
                                emitter.onError(it)
                            }
                        )
                    } else {
                        val availableBalance = adapter.balanceData.available
                        val maxAmount = if (amount > availableBalance) availableBalance else amount

                        subscribeIO(
                            FeeWrapper.tron(wallet, maxAmount, recipient, null),
                            {
                                emitter.onSuccess(
                                    Pair(availableBalance, it.first)
                                )
                            },
                            {
                                emitter.onError(it)
                            }
                        )
                    }
                } catch (e: Exception) {
                    // Errors thrown synchronously in the Tron branch, including a missing adapter,
                    // are emitted here.
                    emitter.onError(e)
                }
            }

            // EVM chains
            BlockchainType.Ethereum,
            BlockchainType.BinanceSmartChain,
            BlockchainType.Polygon,
            BlockchainType.Avalanche,
            BlockchainType.Optimism,
            BlockchainType.Gnosis,
            BlockchainType.Fantom,
            BlockchainType.ArbitrumOne,
            BlockchainType.Xdc -> {
                // EVM chains use the same USD-price conversion as Tron, through FeeWrapper.evmNew.
                // Only the first element of its result is used.
                val adapter = adapterManager.getAdapterForWallet(wallet) as? ISendEthereumAdapter
                    ?: throw IllegalStateException("ISendEthereumAdapter is null")
                if (feeCoinData != null) {
                    val feeCoinRate = marketKit.coinPrice(feeCoinData.first.coin.uid, "USD")?.value ?: BigDecimal.ZERO
                    val tokenRate = marketKit.coinPrice(wallet.coin.uid, "USD")?.value ?: BigDecimal.ONE
                    val conversionRatio = feeCoinRate.divide(tokenRate, 6, RoundingMode.HALF_UP)
                    val availableBalance = adapter.balanceData.available
                    val maxAmount = if (amount > availableBalance) availableBalance else amount

                    subscribeIO(
                        FeeWrapper.evmNew(wallet, maxAmount, recipient),
                        {
                            emitter.onSuccess(
                                Pair(availableBalance, it.first.multiply(conversionRatio))
                            )
                        },
                        {
                            emitter.onError(it)
                        }
                    )
                } else {
                    val availableBalance = adapter.balanceData.available
                    val maxAmount = if (amount > availableBalance) availableBalance else amount

                    subscribeIO(
                        FeeWrapper.evmNew(wallet, maxAmount, recipient),
                        {
                            emitter.onSuccess(
                                Pair(availableBalance, it.first)
                            )
                        },
                        {
                            emitter.onError(it)
                        }
                    )
                }
            }
            else -> emitter.onError(Exception("No adapter found!"))
        }
    }

    @SuppressLint("CheckResult")
    private fun sendDexItem(
        item: SocketExchangesObj
    ) {
        App.remoteLogger.verbose("WAIT_EXCHANGER_TRANSFER", item, UserMode.EXCHANGER)
        // An order whose confirmed amount is zero or negative is never sent.
        if (item.exchangerConfirmedAmount <= BigDecimal.ZERO) return
        // Retries every 30 s until sendDex has returned a non-empty result and the server has taken
        // the report; once the send has succeeded, only the report is retried. The 30 s wait also
        // runs after the successful pass. Reporting to the server happens inside the same try,
        // after the send.
        GlobalScope.launch(Dispatchers.IO) {
            // success keeps the send result across iterations, so funds are not sent twice once a
            // transaction result exists.
            var success: String? = null
            var reported = false
            do {
                try {
                    success = if (success.isNullOrEmpty()) sendWrapper.sendDex(item.exchangerConfirmedAmount, item.clientWalletAddress!!, item).await() else success
                    // If the API key is gone, the coroutine ends at once, even when the send has
                    // succeeded but has not been reported.
                    val apiKey = dexApiKeyMamager.loadDexApiKey() ?: return@launch
                    networkManager.sendExchangerCryptoTx(
                        apiKey, item.id!!, success, item.exchangerConfirmedAmount
                    ).await().let {
                        // Deleting the cache entry means approveTxs no longer marks this id
                        // approved on later snapshots.
                        reported = true
                        dexTxsStorage.delete(item.id!!)
                        successSubject.onNext(item)
                        Log.d("ISendAdapter1", "id:${item.id} success:${success} ${it}")
                        App.remoteLogger.verbose("WAIT_EXCHANGER_TRANSFER", "id:${item.id} success:${success} ${it}", UserMode.EXCHANGER)
                    }
                } catch (e: RuntimeException) {
                    Log.e("ISendAdapter1e1", "" + e.localizedMessage)
                    App.remoteLogger.error("WAIT_EXCHANGER_TRANSFER 1e1", e, UserMode.EXCHANGER)
                } catch (e: ConnectException) {
                    Log.e("ISendAdapter1e2", "" + e.localizedMessage)
                    App.remoteLogger.error("WAIT_EXCHANGER_TRANSFER 1e2", e, UserMode.EXCHANGER)
                } catch (e: IOException) {
                    Log.e("ISendAdapter1e3", "" + e.localizedMessage)
                    App.remoteLogger.error("WAIT_EXCHANGER_TRANSFER 1e3", e, UserMode.EXCHANGER)
                } catch (e: InterruptedException) {
                    Log.e("ISendAdapter1e4", "" + e.localizedMessage)
                    App.remoteLogger.error("WAIT_EXCHANGER_TRANSFER 1e4", e, UserMode.EXCHANGER)
                } catch (e: Exception) {
                    Log.e("ISendAdapter1e5", "" + e.localizedMessage)
                    App.remoteLogger.error("WAIT_EXCHANGER_TRANSFER 1e5", e, UserMode.EXCHANGER)
                    onErrorMessageSubject.onNext(
                        Translator.getString(
                            R.string.error_balance,
                            item.from?.ticker ?: "",
                            item.to?.ticker ?: "",
                            item.to?.ticker ?: ""
                        )
                    )
                } finally {
                    delay(30_000)
                }
            } while (success.isNullOrEmpty() || !reported)
        }
    }

    /**
     * Computes amount1 × price − transactionFee, with a missing price or fee counting as zero.
     * Fiat payouts emit this value with a zero network fee. Crypto payouts subtract the fee
     * estimated by getFee for that value and the client address. A null amount1 throws inside
     * create and reaches onError.
     */
    private fun calculateAmountTo(order: SocketExchangesObj) = Single.create<CalculateAmount> { emitter ->

        val amountFromMax = order.amount1!!
        val amountToMax = amountFromMax.multiply(order.coinPair?.price ?: BigDecimal.ZERO)
        val minusTransfer = amountToMax.minus(order.transactionFee ?: BigDecimal.ZERO)

        // Receiving side is FIAT: no network fee
        if (order.to?.isFiat == true) {
            // The scaled value is used only in the log. The emitted value keeps its full scale;
            // for example 3 × 1.5 − 0.25 emits 4.25 unrounded.
            val minusTransferScaled = minusTransfer.setScale(2, RoundingMode.HALF_UP)
            emitter.onSuccess(CalculateAmount(minusTransfer, BigDecimal.ZERO, minusTransfer))
            Log.i("ISendAdapter", "${order.amount1} * ${order.coinPair?.price} = $amountToMax - ${order.transactionFee} = $minusTransferScaled")
        } else {
        subscribeIO(
            getFee(
                order.to!!.ticker!!,
                order.to?.networkType,
                order.to!!.networkName!!,
                order.clientWalletAddress ?: "",
                minusTransfer
            ), {
                val fee = it.second
                // The first field becomes exchangerConfirmedAmount and may be negative when the
                // fee exceeds the gross amount. checkReserves turns that case into a rejection.
                emitter.onSuccess(CalculateAmount(minusTransfer.minus(fee), fee, minusTransfer))
            }, {
                emitter.onError(it)
            })
        }
    }

    /**
     * Answers the swap with the stored client and exchanger params under the "r-" request id. The
     * forced non-null fields throw before anything else changes.
     */
    fun manualConfirmAtomic(order: ExchangeObj) {
        val clientParams = order.clientParams!!
        val exchangerParams = order.exchangerParams!!
        val reqId = "r-${order.id}"
        val amount = order.exchangerConfirmedAmount!!
        atomicSwapManager.respondSwap(
            request = clientParams,
            response = exchangerParams,
            orderId = reqId,
            exchangerConfirmedAmount = amount
        )
        // Marking the id as manual and clearing it from both trackers lets the next snapshot rerun
        // both passes of checkAtomicOrders and start the bail and redeem pollers even without a
        // cache entry.
        manualConfirmExchangerTx.add(order.id)
        listTxDex.remove(order.id)
        atomicTxDex.remove(order.id)
    }

}
