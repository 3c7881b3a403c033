/*
 * Drives an exchange screen with three ways to quote a swap: a paged P2P exchanger list filtered
 * by exchangerFilter, DEX quotes gathered from several swap providers through RxJava, and OTC
 * rates from Exolix and a proxy service. The UI observes Compose state and LiveData fields, and
 * the setter methods update them, mostly with postValue, before rebuilding the query for that tab.
 * Construction builds the unquoted DEX list, subscribes to the service's auth, auth-error and
 * active-transaction streams, and starts a status poll. An auth or auth-error emission runs
 * init(), which rebuilds the pager and the OTC list. onCleared releases the subscriptions, any
 * pending quote request and the executor.
 */
package org.jaltato.wallet.jaltato.exchange

import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import cash.z.ecc.android.sdk.ext.collectWith
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.uniswapkit.UniswapKit
import io.taldano.uniswapkit.UniswapV3Kit
import io.taldano.uniswapkit.models.DexType
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.getExolixNetwork
import org.jaltato.wallet.jaltato.exchange.dex.NewSelectDexTokenFragment
import org.jaltato.wallet.jaltato.exchange.otc.network.IOtcNetworkManager
import org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.RatesObj
import org.jaltato.wallet.jaltato.exchange.p2p.pagination.ExchangerSource
import org.jaltato.wallet.jaltato.exchange.p2p.utils.ExchangerMode
import org.jaltato.wallet.jaltato.exchanger.JaltaToService
import org.jaltato.wallet.jaltato.models.ExchangerFilter
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.CoinInfo
import org.jaltato.wallet.modules.swap.EvmBlockchainHelper
import org.jaltato.wallet.modules.swap.SwapMainModule
import org.jaltato.wallet.modules.swap.oneinch.OneInchKitHelper
import org.jaltato.wallet.modules.swap.uniswap.UniswapV2TradeService
import org.jaltato.wallet.modules.swap.uniswapv3.UniswapV3TradeService
import org.jaltato.wallet.modules.swap.unizen.UnizenKit
import org.jaltato.wallet.modules.swap.unizen.network.UniZenUtil
import org.jaltato.wallet.modules.swap.wowmax.WowMaxKit

/**
 * jaltaToService supplies the API key, the session key and the auth streams; networkManager serves
 * both the paged exchanger source and the session status check; otcManager serves the Exolix and
 * proxy OTC rates.
 */
class NewExchangeMainViewModel(
    private val jaltaToService: JaltaToService,
    val accountManager: IAccountManager,
    val networkManager: DexNetworkManager,
    private val otcManager: IOtcNetworkManager,
) : ViewModel() {

    //====================================================================================
    //                                      CORE LOGIC
    //====================================================================================
    val visibleFirstItem = mutableStateOf(0)
    /**
     * initP2PClientTokensList turns this into the filter's sort string.
     */
    val sortType = mutableStateOf(false) //false - DESC true - ASC
    /**
     * isExchangerOnline sets this from the session check. It stays Undefined until the first
     * answer arrives, and returns to Undefined after a failed check.
     */
    val onExchangerStatus = mutableStateOf(ExchangerMode.Undefined)
    /**
     * Holds the service's active-transaction value as text. distinctUntilChanged upstream skips
     * repeated values.
     */
    val activeTxP2P = mutableStateOf("")
    /**
     * Provider name search text; each P2P query copies it into exchangerFilter.name.
     */
    val providerP2P = mutableStateOf("")
    /**
     * collapseP2P sets this to false while an input has focus.
     */
    val expandView = mutableStateOf(true)
    /**
     * This class only ever sets it to true, after the filter changes or the pager is rebuilt.
     */
    val refreshP2P = mutableStateOf(false)
    /**
     * Set to true by the callback that each ExchangerSource receives.
     */
    val updateP2P = mutableStateOf(false)
    /**
     * One mutable instance. The factory hands it to every ExchangerSource it creates, so
     * initP2PClientTokensList mutates it in place rather than replacing it, and every source sees
     * the latest values.
     */
    var exchangerFilter = ExchangerFilter()

    /**
     * An empty flow until init() replaces it. Each init() assigns a new Pager flow, so anything
     * still collecting the old flow keeps the old pager.
     */
    var listExchangerObjs: Flow<PagingData<ExchangerObj>> = flowOf()

    /**
     * Carries string resource ids for one-shot warnings.
     */
    val onWarningLiveEvent = SingleLiveEvent<Int>()
    /**
     * Stays true for a fixed 2.3 s after onRefresh starts. While it is true, onRefresh ignores
     * repeat calls.
     */
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    var amountFromP2P = MutableLiveData("")
    var fromP2PBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)
    var toP2PBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)
    val onP2PExchangersList = MutableLiveData<List<ExchangerObj>?>(null)
    /**
     * 0 sorts by price, 1 by rating, 2 by reserve and 3 by online status. Any other value falls
     * back to price.
     */
    val sortedIndex = mutableStateOf(0)
    /**
     * Written through setSelectExchangerObj.
     */
    val selectExchangerObj = MutableLiveData<ExchangerObj?>(null)

    /**
     * Index 0 is treated as the P2P tab and 3 as the OTC tab.
     */
    private val _tabScreen = MutableLiveData(0)
    /**
     * A read-only view of the tab index. OTC warnings compare its current value with 3.
     */
    val tabScreen: LiveData<Int>
        get() = _tabScreen

    /**
     * Holds either the unquoted provider list, with zero rates, from initFullDexList, or the
     * quoted list from initDexList. Both paths clear it to empty in places.
     */
    private val _dexProviders = MutableLiveData<List<ProviderObj>>()
    val dexProvidersViewItems: LiveData<List<ProviderObj>>
        get() = _dexProviders


    /**
     * Keys are provider names. A null value means the provider is listed without a rate.
     */
    private val _otcProvidersViewItems = MutableLiveData<HashMap<String, RatesObj?>>()
    val otcProvidersViewItems: LiveData<HashMap<String, RatesObj?>>
        get() = _otcProvidersViewItems

    /**
     * The OTC source amount. OTC requests go out only when it is above zero.
     */
    var amountFromOtc = MutableLiveData(NumberWrapper.ZERO)
    var fromOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)
    var toOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)

    /**
     * Holds the three service subscriptions made in init; onCleared clears them.
     */
    private val disposables = CompositeDisposable()
    /**
     * The one live DEX quote request. It is disposed before each new request and in
     * initFullDexList, so only the newest request can post.
     */
    private var dexQuotes: Disposable? = null
    /**
     * Shared by initOtcProviderList and initFullOtcProviderList, so starting either one cancels
     * whatever OTC request the other left pending.
     */
    private var otcQuotes: Disposable? = null
    /**
     * A single thread that runs the periodic exchanger status check.
     */
    private var executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * The number of seconds between status checks. It is read only when the poll is scheduled in
     * init, so a later change has no effect.
     */
    private var delay: Long = 30L

    init {
        // With a null source token the chain filter keeps every provider, so the first DEX list
        // holds all eight entries.
        initFullDexList(null)
        // Each auth emission rebuilds the pager and the OTC list.
        jaltaToService.onAuthObjObservable.subscribeIO {
            init()
        }.let { disposables.add(it) }
        // Mirrors the active transaction into Compose state as text.
        jaltaToService.clientService.getActiveTxObservable()
            .distinctUntilChanged()
            .subscribeIO {
                activeTxP2P.value = "$it"
            }.let { disposables.add(it) }

        // Repeated identical auth errors are skipped. A new one also runs init().
        jaltaToService.onErrorAuthObservable.distinctUntilChanged().subscribeIO {
            init()
        }.let { disposables.add(it) }
        if (executorService.isShutdown) {
            executorService = Executors.newSingleThreadScheduledExecutor()
        }

        Log.d("loginToDexExchanger", "init NewExchangeMainViewModel ")
        // The first check runs after 10 s. Later checks wait 30 s after the previous run returns,
        // because the delay is fixed rather than the rate. Each run only starts the request; the
        // answer arrives later.
        executorService.scheduleWithFixedDelay({ isExchangerOnline() }, 10L, delay, TimeUnit.SECONDS)
    }

    /**
     * Starts as ZERO. setToDexExchangerItem reads it with !!, so it must never be set to null.
     */
    var amountFromDEX = MutableLiveData(NumberWrapper.ZERO)
    var fromDexBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)
    var toDexBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)

    //====================================================================================
    //                                      SERVICE LOGIC
    //====================================================================================
    override fun onCleared() {
        // Subscriptions are cleared and pending quotes disposed first, so nothing posts into
        // LiveData after teardown. The poller is stopped last.
        super.onCleared()
        disposables.clear()
        dexQuotes?.dispose()
        otcQuotes?.dispose()
        executorService.shutdownNow()
    }

    /**
     * Rebuilds everything that depends on authentication: the bare OTC list, the P2P pager and the
     * exchanger status.
     */
    fun init() {
        initFullOtcProviderList()
        // If no API key is stored, an empty key is handed to the paging source.
        val apiKey = jaltaToService.dexApiKeyMamager.loadDexApiKey() ?: ""
        // Each invalidation makes this factory create a fresh ExchangerSource, which reads the
        // current exchangerFilter.
        val pagingSourceFactory = InvalidatingPagingSourceFactory {
            // the source reports back once it has new exchanger data
            ExchangerSource(networkManager, exchangerFilter, apiKey) {
                updateP2P.value = true
            }
        }
        // Pages hold 8 items, at most 64 items stay in memory, and no placeholders are shown for
        // items not yet loaded.
        listExchangerObjs = Pager(
            config = PagingConfig(pageSize = 8, enablePlaceholders = false, maxSize = 64),
            pagingSourceFactory = pagingSourceFactory
        ).flow
        refreshP2P.value = true
        // Checks the status at once instead of waiting for the next scheduled run.
        isExchangerOnline()
    }

    /**
     * With no stored API key nothing is requested, and onExchangerStatus keeps its previous value.
     */
    fun isExchangerOnline() {
        jaltaToService.dexApiKeyMamager.loadDexApiKey()?.let { apiKey ->
            jaltaToService.dexApiKeyMamager.sessionPublicKey().let { sessionPublicKey ->
                networkManager.isActiveBySession(apiKey, sessionPublicKey)
                    .subscribeIO({
                        Log.d("loginToDexExchanger", "hash: ${it.isUserActive}, session: ${it.isSessionActive}")
                        // A user who is not active means Stopped, whatever the session says. An
                        // active user with an inactive session means RunThere, and only both
                        // active gives RunHere. For example, isUserActive true and isSessionActive
                        // false gives RunThere.
                        onExchangerStatus.value =
                            if (!it.isUserActive) ExchangerMode.Stopped
                            else if (!it.isSessionActive) ExchangerMode.RunThere
                            else ExchangerMode.RunHere
                    }, {
                        // Any failure of the check resets the status to Undefined, without a retry
                        // until the next poll.
                        onExchangerStatus.value = ExchangerMode.Undefined
                        Log.e("loginToDexExchanger", "error isExchangerOnline: ${it.localizedMessage}")
                    })
            }
        }
    }

    /**
     * Stops the service before logging in again, so a new login does not run beside the old
     * connection.
     */
    fun reconnect() {
        jaltaToService.stop()
        jaltaToService.loginToDexExchanger()
    }

    //====================================================================================
    //                                      P2P
    //====================================================================================
    fun onRefresh() {
        // The list scrolls back to the top even when a refresh is already running.
        visibleFirstItem.value = 0
        // A pull made while the spinner is showing is ignored after the scroll reset.
        if (_isRefreshing.value == true) return
        // Only the P2P tab reloads data. Other tabs just show the spinner.
        if (_tabScreen.value == 0) {
            initP2PClientTokensList(
                pairsExchangerObj = getPairsExchangerObj(),
                amountInCoin1 = amountFromP2P.value?.toDoubleOrNull() ?: 0.0
            )
        }
        // The spinner runs for a fixed 2.3 s whatever the load time, and nothing here ties it to
        // the request finishing.
        viewModelScope.launch {
            _isRefreshing.postValue(true)
            delay(2300L)
            _isRefreshing.postValue(false)
        }
    }

    /**
     * A null side of the pair, or a null field within it, leaves the matching filter fields null.
     */
    private fun initP2PClientTokensList(pairsExchangerObj: PairsExchangerObj?, amountInCoin1: Double) {
        // update the exchanger filter with the selected tokens
        exchangerFilter.fromTicker = pairsExchangerObj?.from?.coinCode
        // Locale.ROOT keeps lowercasing the same on every device, so a Turkish locale, for
        // example, does not change how "I" is lowercased.
        exchangerFilter.fromNetworkType = pairsExchangerObj?.from?.badge?.lowercase(Locale.ROOT)
        exchangerFilter.fromNetworkName = pairsExchangerObj?.from?.coinTitle?.lowercase(Locale.ROOT)
        exchangerFilter.toTicker = pairsExchangerObj?.to?.coinCode
        exchangerFilter.toNetworkType = pairsExchangerObj?.to?.badge?.lowercase(Locale.ROOT)
        exchangerFilter.toNetworkName = pairsExchangerObj?.to?.coinTitle?.lowercase(Locale.ROOT)
        // A negative amount is stored as 0.0; for example, -5.0 becomes 0.0.
        exchangerFilter.amountInCoin1 = if (amountInCoin1 >= 0.0) amountInCoin1 else 0.0
        // Order names go into the filter as text, for example "BY_RATING" when sortedIndex is 1.
        exchangerFilter.orderBy = when (sortedIndex.value) {
            0 -> Order.BY_PRICE.toString()
            1 -> Order.BY_RATING.toString()
            2 -> Order.BY_RESERVE.toString()
            3 -> Order.BY_ONLINE.toString()
            else -> Order.BY_PRICE.toString()
        }
        exchangerFilter.name = providerP2P.value

        exchangerFilter.sort = if (sortType.value) "ASC" else "DESC"
        Log.d("initP2PList", Gson().toJson(exchangerFilter))
        // Because the filter is shared by reference, the next paging source reads these new
        // values.
        refreshP2P.value = true
    }

    /**
     * Uses the current token values with a caller-supplied amount, for example after an amount
     * edit.
     */
    fun checkP2PClientTokensList(amountInCoin1: Double) {
        initP2PClientTokensList(
            pairsExchangerObj = PairsExchangerObj(fromP2PBalanceViewItem.value, toP2PBalanceViewItem.value),
            amountInCoin1 = amountInCoin1
        )
    }

    /**
     * postValue applies later, so the query is built from the swapped locals rather than from the
     * LiveData. The amount text resets to "0.0" and the filter amount to 0.0.
     */
    fun switchP2PBalanceViewItem() {
        val from = fromP2PBalanceViewItem.value
        val to = toP2PBalanceViewItem.value
        toP2PBalanceViewItem.postValue(from)
        fromP2PBalanceViewItem.postValue(to)
        amountFromP2P.postValue("0.0")
        initP2PClientTokensList(PairsExchangerObj(to, from), 0.0)
    }

    /**
     * The pair is built from the item directly, because the posted value is not visible yet. The
     * filter amount becomes 0.0 even if amountFromP2P still holds text.
     */
    fun setFromP2PExchangerItem(item: BalanceViewItem2?) {
        fromP2PBalanceViewItem.postValue(item)
        initP2PClientTokensList(PairsExchangerObj(item, toP2PBalanceViewItem.value), 0.0)
    }

    /**
     * The pair is built from the new item, for the same reason as setFromP2PExchangerItem, and the
     * filter amount again becomes 0.0.
     */
    fun setToP2PExchangerItem(item: BalanceViewItem2?) {
        toP2PBalanceViewItem.postValue(item)
        initP2PClientTokensList(PairsExchangerObj(fromP2PBalanceViewItem.value, item), 0.0)
    }

    /**
     * Sets both sides at once and queries with amount 0.0.
     */
    fun setFromToP2PExchangerItem(item: PairsExchangerObj) {
        fromP2PBalanceViewItem.postValue(item.from)
        toP2PBalanceViewItem.postValue(item.to)
        initP2PClientTokensList(item, 0.0)
    }

    /**
     * Reads .value, so a side posted but not yet delivered still shows its previous value here.
     */
    fun getPairsExchangerObj(): PairsExchangerObj {
        return PairsExchangerObj(fromP2PBalanceViewItem.value, toP2PBalanceViewItem.value)
    }

    /**
     * Before returning, overwrites coinInfo on the current OTC items with each wallet's receive
     * address, leaving the other CoinInfo fields blank. A wallet with no receive adapter keeps its
     * existing coinInfo.
     */
    fun getPairsOtcExchangerObj(): PairsExchangerObj {
        fromOtcBalanceViewItem.value?.wallet?.let { wallet ->
            App.adapterManager.getReceiveAdapterForWallet(wallet)?.let { receiveAdapter ->
                fromOtcBalanceViewItem.value!!.coinInfo = CoinInfo(
                    coinReceiveAddress = receiveAdapter.receiveAddress,
                    textileUserAddress = "",
                    textileMainThreadId = "",
                    tdUserId = ""
                )
            }
        }
        toOtcBalanceViewItem.value?.wallet?.let { wallet ->
            App.adapterManager.getReceiveAdapterForWallet(wallet)?.let { receiveAdapter ->
                toOtcBalanceViewItem.value!!.coinInfo = CoinInfo(
                    coinReceiveAddress = receiveAdapter.receiveAddress,
                    textileUserAddress = "",
                    textileMainThreadId = "",
                    tdUserId = ""
                )
            }
        }
        return PairsExchangerObj(fromOtcBalanceViewItem.value, toOtcBalanceViewItem.value)
    }

    fun setTabScreen(position: Int) {
        // Posted, so code that reads _tabScreen.value straight after this call still sees the old
        // tab.
        _tabScreen.postValue(position)
    }

    fun setSelectExchangerObj(exchangerObj: ExchangerObj?) {
        selectExchangerObj.postValue(exchangerObj)
    }

    /**
     * Null returns an empty string. Units come from integer division, with a month counted as 30
     * days. For example, 90,000 s ago gives 1,500 min, 25 h and 1 day, which shows "days_ago" with
     * 1. Anything under an hour shows minutes, 0 included.
     */
    fun lastActive(lastActive: Long?): String {
        val updateSec = (System.currentTimeMillis() - (lastActive ?: return "")) / 1000
        val updateMin = updateSec / 60
        val updateHours = updateMin / 60
        val updateDays = updateHours / 24
        val updateMonths = updateDays / 30
        return when {
            updateMonths > 0 -> Translator.getString(R.string.mons_ago, updateMonths)
            updateDays > 0 -> Translator.getString(R.string.days_ago, updateDays)
            updateHours > 0 -> Translator.getString(R.string.hours_ago, updateHours)
            else -> Translator.getString(R.string.mins_ago, updateMin)
        }
    }

    /**
     * Stores the search text and reruns the P2P query with the current tokens and amount.
     */
    fun searchProvider(input: String) {
        providerP2P.value = input
        checkP2PClientTokensList(amountFromP2P.value?.toDoubleOrNull() ?: 0.0)
    }

    /**
     * Gaining focus collapses the view, and losing it expands the view again.
     */
    fun collapseP2P(hasFocus: Boolean) {
        viewModelScope.launch {
            expandView.value = !hasFocus
        }
    }

    //====================================================================================
    //                                      DEX: getDEXProvidersRates
    //====================================================================================
    fun showFullDexList(from: BalanceViewItem2?, to: BalanceViewItem2?) {
        // Does nothing when both tokens are set, so an existing quoted list stays.
        if (from == null || to == null) {
            initFullDexList(from)
        }
    }

    /**
     * Disposes any pending quote request first, so a late answer cannot replace the unquoted list.
     * With a source token, only providers that support its blockchain stay. Each one maps by id to
     * a ProviderObj with zero rates, and the else branch yields the QuickSwap entry.
     */
    fun initFullDexList(from: BalanceViewItem2?) {
        val allProviders = listOf(
            SwapMainModule.UniswapProvider,
            SwapMainModule.UniswapV3Provider,
            SwapMainModule.PancakeSwapProvider,
            SwapMainModule.PancakeSwapV3Provider,
            SwapMainModule.OneInchProvider,
            SwapMainModule.QuickSwapProvider,
            SwapMainModule.WowMaxSwapProvider,
            SwapMainModule.UnizenSwapProvider
        )
        Log.e("initFullDexList", "" + allProviders)
        dexQuotes?.dispose()
        val list = allProviders
            .filter { swapProvider ->
                from?.let {
                    swapProvider.supports(it.wallet.token.blockchainType)
                } ?: true
            }
            .map { swapProvider ->
                when (swapProvider.id) {
                    "uniswap" -> ProviderObj(ProviderObj.Type.DEFAULT_UNISWAP, swapProvider.supportedList(), "Uniswap", R.drawable.uniswap, "uniswap.org", "", 0.0, 0.0)
                    "uniswap_v3" -> ProviderObj(ProviderObj.Type.DEFAULT_UNISWAP_V3, swapProvider.supportedList(), "Uniswap V3", R.drawable.uniswap, "uniswap.org", "", 0.0, 0.0)
                    "oneinch" -> ProviderObj(ProviderObj.Type.DEFAULT_ONEINCH, swapProvider.supportedList(), "1inch", R.drawable.oneinch, "1inch.io", "", 0.0, 0.0)
                    "pancake" -> ProviderObj(ProviderObj.Type.DEFAULT_PANCAKESWAP,swapProvider.supportedList(), "PancakeSwap", R.drawable.pancakeswap, "pancakeswap.finance", "", 0.0, 0.0)
                    "wowmax" -> ProviderObj(ProviderObj.Type.DEFAULT_WOWMAX,swapProvider.supportedList(), "Wowmax",R.drawable.ic_logo_wowmax, "wowmax.exchange", "", 0.0, 0.0)
                    "unizen" -> ProviderObj(ProviderObj.Type.DEFAULT_UNIZEN, swapProvider.supportedList(), "Unizen", R.drawable.ic_logo_unizen, "unizen.exchange", "", 0.0, 0.0)
                    "pancake_v3" -> ProviderObj(ProviderObj.Type.DEFAULT_PANCAKESWAP_V3, swapProvider.supportedList(), "PancakeSwap V3", R.drawable.pancakeswap, "pancakeswap.finance", "", 0.0, 0.0)
                    else -> ProviderObj(ProviderObj.Type.DEFAULT_QUICKSWAP, swapProvider.supportedList(), "QuickSwap", R.drawable.quickswap, "quickswap.exchange", "", 0.0, 0.0)
                }
            }
        _dexProviders.postValue(list)
    }

    /**
     * A new source clears the target and the list, then shows the unquoted providers for the new
     * source's chain.
     */
    fun setFromDexExchangerItem(item: BalanceViewItem2?) {
        fromDexBalanceViewItem.postValue(item)
        toDexBalanceViewItem.postValue(null)
        _dexProviders.postValue(emptyList())
        // Passing a null target makes showFullDexList always rebuild the list.
        showFullDexList(item, null)
    }

    /**
     * With both sides set and an amount above zero, this quotes using the current amount. The
     * full-list call after it then changes nothing.
     */
    fun setToDexExchangerItem(item: BalanceViewItem2?) {
        toDexBalanceViewItem.postValue(item)
        if (fromDexBalanceViewItem.value != null && item != null && amountFromDEX.value!!.double() > 0.0) {
            initDexList(
                from = fromDexBalanceViewItem.value!!,
                to = item,
                amountFrom = amountFromDEX.value!!.decimal()
            )
        }
        showFullDexList(fromDexBalanceViewItem.value, item)
    }

    /**
     * The DEX token pickers' answer (a FragmentResultListener): FROM_REQUEST_KEY_DEX sets the
     * source, TO_REQUEST_KEY_DEX the target, from the BalanceViewItem2 under "PairExchangerObj".
     */
    fun onDexTokenResult(requestKey: String, bundle: Bundle) {
        val item = bundle.getParcelable<BalanceViewItem2>(NewSelectDexTokenFragment.PAIR_TOKEN_OBJ)
        when (requestKey) {
            NewSelectDexTokenFragment.FROM_REQUEST_KEY_DEX -> setFromDexExchangerItem(item)
            NewSelectDexTokenFragment.TO_REQUEST_KEY_DEX -> setToDexExchangerItem(item)
        }
    }

    /**
     * Both sides must be set. setFromDexExchangerItem posts null to the target and the old source
     * is then posted to it; with postValue the last value posted wins. No quote is asked for here:
     * the source's value is not posted yet, so setToDexExchangerItem would quote the old source.
     */
    fun switchDexBalanceViewItem() {
        if (fromDexBalanceViewItem.value == null || toDexBalanceViewItem.value == null) return
        val from = fromDexBalanceViewItem.value
        val to = toDexBalanceViewItem.value
        setFromDexExchangerItem(to!!)
        toDexBalanceViewItem.postValue(from!!)
        _dexProviders.postValue(emptyList())
        amountFromDEX.postValue(NumberWrapper.ZERO)
    }

    /**
     * Sets each token's receiveAddress from its adapter, and to null when the adapter cannot
     * receive; this changes the token objects in place. The EVM kit is lazy, but every provider
     * branch reads it, so it is built as soon as any provider remains after the chain filter.
     */
    fun initDexList(from: BalanceViewItem2, to: BalanceViewItem2, amountFrom: BigDecimal) {
        App.adapterManager.getAdapterForToken(from.wallet.token)?.let {
            from.wallet.token.receiveAddress = (it as? IReceiveAdapter)?.receiveAddress
        }
        App.adapterManager.getAdapterForToken(to.wallet.token)?.let {
            to.wallet.token.receiveAddress = (it as? IReceiveAdapter)?.receiveAddress
        }
        val ethereumKit: Lazy<EthereumKit> = lazy {
            App.evmBlockchainManager.getEvmKitManager(from.wallet.token.blockchainType).evmKitWrapper!!.evmKit
        }
        val list = listOf(
            SwapMainModule.UniswapProvider,
            SwapMainModule.UniswapV3Provider,
            SwapMainModule.PancakeSwapProvider,
            SwapMainModule.PancakeSwapV3Provider,
            SwapMainModule.OneInchProvider,
            SwapMainModule.QuickSwapProvider,
            SwapMainModule.WowMaxSwapProvider,
            SwapMainModule.UnizenSwapProvider
        )
            .filter { swapProvider ->
                swapProvider.supports(from.wallet.token.blockchainType)
            }

        // Each builder receives this. UniZen quotes in both cases, using its cross quote when it
        // is false; every other provider completes empty when it is false.
        val doubleNetworks = UniZenUtil.checkDoubleNetworks(from.wallet.token, to.wallet.token)
        Log.e("UniZenKit", "============doubleNetworks:" + doubleNetworks)

        val providers = list
            .map { swapProvider ->
                when (swapProvider.id) {
                    "uniswap" -> {
                        uniSwapObservable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                    "uniswap_v3" -> {
                        uniSwapV3Observable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                    "oneinch" -> {
                        oneInchObservable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                    "pancake" -> {
                        pancakeSwapObservable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                    "wowmax" -> {
                        wowMaxObservable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                    "unizen" -> {
                        uniZenObservable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                    "pancake_v3" -> {
                        pancakeSwapV3Observable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                    else -> {
                        quickSwapObservable(doubleNetworks, ethereumKit.value, from.wallet.token, to.wallet.token, amountFrom, from.wallet.token.blockchainType)
                    }
                }
            }

        Log.e("providers", "items:" + providers.size)
        // All provider requests run at once and toList waits until every one completes, so a
        // provider that never completes holds back the whole list. Providers that fail or are
        // skipped emit nothing, so the posted list holds only providers that answered, in order of
        // arrival rather than list order. An error anywhere posts an empty list. A newer request
        // drops this one, so a slower old answer never replaces newer quotes.
        dexQuotes?.dispose()
        // Each call replaces the previous subscription.
        dexQuotes = Observable.merge(providers)
            .subscribeOn(Schedulers.io())
            .toList()
            .subscribe({ items ->
                Log.e("providers", "Observable:items:" + items.size)
                _dexProviders.postValue(items)
            }, {
                _dexProviders.postValue(emptyList())
            })
    }

    // with both tokens and a positive amount the providers are quoted, otherwise the full list is shown
    fun checkDexClientTokensList(amountInCoin1: Double) {
        // An amount of 0 or less, or a missing token, shows the unquoted list instead of quoting.
        if (toDexBalanceViewItem.value != null && fromDexBalanceViewItem.value != null && amountInCoin1 > 0.0) {
            initDexList(
                from = fromDexBalanceViewItem.value!!,
                to = toDexBalanceViewItem.value!!,
                amountFrom = BigDecimal(amountInCoin1.toString())
            )
        } else {
            showFullDexList(fromDexBalanceViewItem.value, toDexBalanceViewItem.value)
        }
    }


    /**
     * The only provider that also quotes across networks, through getQuoteCrossAsync, with its own
     * success and error handlers.
     */
    @Suppress("RedundantAsync")
    private fun uniZenObservable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            val kit = UnizenKit.getInstance(ethKit)
            if (doubleNetworks) {
                // The item carries the quote's amount out and rate.
                kit.getQuoteAsync(fromToken, toToken, amountFromDEX).subscribeIO(UniZenQuoteHandler(emitter, blockchainType), UniZenQuoteErrorHandler(emitter))
            } else {
                kit.getQuoteCrossAsync(fromToken, toToken, amountFromDEX).subscribeIO(UniZenCrossQuoteHandler(emitter, blockchainType), UniZenCrossErrorHandler(emitter))
            }
        }
    }

    @Suppress("RedundantAsync")
    private fun wowMaxObservable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        // WowMax quotes only when doubleNetworks is true; otherwise it completes with no item.
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            if (doubleNetworks) {
                val kit = WowMaxKit.getInstance(ethKit)
                kit.getQuoteAsync(fromToken, toToken, amountFromDEX).subscribeIO(WowMaxQuoteHandler(amountFromDEX, emitter, blockchainType), WowMaxErrorHandler(emitter))
            } else {
                emitter.onComplete()
            }
        }
    }

    @Suppress("RedundantAsync")
    private fun oneInchObservable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        // The handler gets the target token's decimals along with the amount. When doubleNetworks
        // is false, the stream completes with no item.
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            if (doubleNetworks) {
                val kit = lazy { OneInchKitHelper(ethKit) }
                kit.value.getQuoteAsync(fromToken, toToken, amountFromDEX).subscribeIO(OneInchQuoteHandler(emitter, blockchainType, amountFromDEX, toToken.decimals), OneInchErrorHandler(emitter))
            } else {
                emitter.onComplete()
            }
        }
    }

    @Suppress("RedundantAsync")
    private fun uniSwapObservable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        // Uniswap V2 first loads the swap data for the pair; the handler then applies the amount
        // to produce the quote.
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            if (doubleNetworks) {
                val kit = UniswapKit.getInstance()
                val service = UniswapV2TradeService(kit, ethKit, EvmBlockchainHelper(blockchainType).rpcSourceHttp)
                service.swapDataSingle(fromToken, toToken).subscribeIO(UniSwapTradeHandler(service, amountFromDEX, emitter, blockchainType), UniSwapObservableErrorHandler(emitter))
            } else {
                emitter.onComplete()
            }
        }
    }

    @Suppress("RedundantAsync")
    private fun uniSwapV3Observable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        // V3 quotes come from the trade service's state flow, not a Single, so collection drives
        // the emitter.
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            if (doubleNetworks) {
                val kit = lazy { UniswapV3Kit.getInstance(DexType.Uniswap) }

                val dexService: SwapMainModule.ISwapTradeService = UniswapV3TradeService(
                    kit.value, ethKit, EvmBlockchainHelper(blockchainType).rpcSourceHttp
                )
                // Collection starts before fetchSwapData, so the state that the fetch produces is
                // not missed. A Ready state emits the quote and completes; a failed quote
                // completes empty.
                dexService.stateFlow.collectWith(viewModelScope, UniSwapV3ResultHandler(Ref.ObjectRef<SwapMainModule.ISwapTradeService>().apply { element = dexService }, emitter, blockchainType, amountFromDEX))
                dexService.fetchSwapData(fromToken, toToken, amountFromDEX, null, SwapMainModule.ExactType.ExactFrom)
            } else {
                emitter.onComplete()
            }
        }
    }

    @Suppress("RedundantAsync")
    private fun pancakeSwapObservable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            if (doubleNetworks) {
                // Uses the same UniswapKit and V2 trade service as Uniswap. Only the handler
                // differs.
                val kit = UniswapKit.getInstance()
                val service = UniswapV2TradeService(kit, ethKit, EvmBlockchainHelper(blockchainType).rpcSourceHttp)
                service.swapDataSingle(fromToken, toToken).subscribeIO(PancakeSwapTradeHandler(service, amountFromDEX, emitter, blockchainType), PancakeSwapErrorHandler(emitter))
            } else {
                emitter.onComplete()
            }
        }
    }

    @Suppress("RedundantAsync")
    private fun pancakeSwapV3Observable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            if (doubleNetworks) {
                // The same V3 flow as uniSwapV3Observable, with the kit for the PancakeSwap DEX
                // type.
                val kit = lazy { UniswapV3Kit.getInstance(DexType.PancakeSwap) }

                val dexService: SwapMainModule.ISwapTradeService = UniswapV3TradeService(
                    kit.value, ethKit, EvmBlockchainHelper(blockchainType).rpcSourceHttp
                )
                // As in the Uniswap V3 case, collection starts before the fetch.
                dexService.stateFlow.collectWith(viewModelScope, PancakeSwapV3TradeHandler(Ref.ObjectRef<SwapMainModule.ISwapTradeService>().apply { element = dexService }, emitter, blockchainType, amountFromDEX))
                dexService.fetchSwapData(fromToken, toToken, amountFromDEX, null, SwapMainModule.ExactType.ExactFrom)
            } else {
                emitter.onComplete()
            }
        }
    }

    @Suppress("RedundantAsync")
    private fun quickSwapObservable(
        doubleNetworks: Boolean,
        ethKit: EthereumKit,
        fromToken: Token,
        toToken: Token,
        amountFromDEX: BigDecimal,
        blockchainType: BlockchainType
    ): Observable<ProviderObj> {
        return Observable.create { emitter: ObservableEmitter<ProviderObj> ->
            if (doubleNetworks) {
                // The same V2 path as Uniswap, through QuickSwap's own handlers.
                val kit = UniswapKit.getInstance()
                val service = UniswapV2TradeService(kit, ethKit, EvmBlockchainHelper(blockchainType).rpcSourceHttp)
                service.swapDataSingle(fromToken, toToken).subscribeIO(QuickSwapTradeHandler(service, amountFromDEX, emitter, blockchainType), QuickSwapErrorHandler(emitter))
            } else {
                emitter.onComplete()
            }
        }
    }

    //====================================================================================
    //                                      OTC: getOTCProvidersRates
    //====================================================================================
    private fun initOtcProviderList(pairsExchangerObj: PairsExchangerObj, amountFrom: String) {
        // Both sides of the pair must be non-null, because each is dereferenced with !!. Exolix's
        // rates are requested as "fixed"; the OTC proxy quotes its providers (Exzi, Mercuryo)
        // beside it, and a provider that fails is left out of the list.
        Log.e("initOtcList", "initOtcProviderList")
        // Each side's chain is converted to the network name that Exolix expects.
        val exolix = otcManager.exolixRatesSend(
            pairsExchangerObj.from!!.coinCode,
            getExolixNetwork(pairsExchangerObj.from!!.wallet.token.blockchainType),
            pairsExchangerObj.to!!.coinCode,
            getExolixNetwork(pairsExchangerObj.to!!.wallet.token.blockchainType),
            amountFrom,
            "fixed"
        ).map {
            val map = hashMapOf<String, RatesObj?>()
            // An EXOLIX entry is added only when the answer has no message. Its amount is the
            // plain-string form of toAmount, and fiatAmount copies the same value.
            if (it.message == null) map["EXOLIX"] = RatesObj().apply { data = org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.Data().apply { amount = it.toAmount?.toBigDecimal()?.toPlainString(); fiatAmount = amount } }
            map
        }.onErrorReturnItem(hashMapOf())
        // A failed proxy call also becomes an empty map.
        val proxy = otcManager.proxyRates(amountFrom, "", pairsExchangerObj.from!!.coinCode, pairsExchangerObj.from!!.side(), pairsExchangerObj.to!!.coinCode)
            .onErrorReturnItem(hashMapOf())
        otcQuotes?.dispose()
        // Proxy entries are copied over the Exolix map, so a key present in both keeps the proxy's
        // value.
        otcQuotes = Single.zip(exolix, proxy) { map, quotes -> map.apply { putAll(quotes) } }
            .subscribeOn(Schedulers.io())
            .subscribe({ map ->
                Log.e("initOtcList", "" + map)
                _otcProvidersViewItems.postValue(map)
                // Neither source answered; the warning is raised only when the OTC tab is current.
                if (map.isEmpty()) if (_tabScreen.value == 3) onWarningLiveEvent.postValue(R.string.no_exchanges_satisfying_these_conditions_were_found)
            }, {
                // On failure, the OTC list empties, and the warning appears only while tab 3 (OTC)
                // is open.
                _otcProvidersViewItems.postValue(hashMapOf())
                if (_tabScreen.value == 3) {
                    onWarningLiveEvent.postValue(R.string.no_exchanges_satisfying_these_conditions_were_found)
                }
            })
    }

    /**
     * If either side is missing, no request is made and the current list stays.
     */
    fun checkOtcClientTokensList(amountInCoin1: String) {
        if (toOtcBalanceViewItem.value == null || fromOtcBalanceViewItem.value == null) return
        initOtcProviderList(PairsExchangerObj(fromOtcBalanceViewItem.value, toOtcBalanceViewItem.value), amountInCoin1)
    }

    /**
     * Queries with the swapped locals, because the posted values are not visible yet, and always
     * with amount "0.0".
     */
    fun switchOTCBalanceViewItem() {
        val from = fromOtcBalanceViewItem.value
        val to = toOtcBalanceViewItem.value
        fromOtcBalanceViewItem.postValue(to)
        toOtcBalanceViewItem.postValue(from)
        amountFromOtc.postValue(NumberWrapper.ZERO)
        initOtcProviderList(PairsExchangerObj(to, from), "0.0")
    }

    fun setFromOtcExchangerItem(item: BalanceViewItem2?) {
        fromOtcBalanceViewItem.postValue(item)
        // Quotes only when the other side is set and the amount is above zero. displayAll supplies
        // the amount text sent to the providers.
        if (toOtcBalanceViewItem.value != null && item != null && (amountFromOtc.value?.double() ?: 0.0) > 0.0) {
            initOtcProviderList(PairsExchangerObj(item, toOtcBalanceViewItem.value), amountFromOtc.value?.displayAll() ?: "0")
        }
    }

    fun setToOtcExchangerItem(item: BalanceViewItem2?) {
        toOtcBalanceViewItem.postValue(item)
        // The same checks as setFromOtcExchangerItem, with the new item as the target.
        if (fromOtcBalanceViewItem.value != null && item != null && (amountFromOtc.value?.double() ?: 0.0) > 0.0) {
            initOtcProviderList(PairsExchangerObj(fromOtcBalanceViewItem.value, item), amountFromOtc.value?.displayAll() ?: "0")
        }
    }

    /**
     * Resets to the EXOLIX entry with no rate, then adds the OTC proxy's providers, also with no
     * rate.
     */
    fun initFullOtcProviderList() {
        // Posting the single entry first means the list is never empty while the proxy list loads.
        val map = hashMapOf<String, RatesObj?>("EXOLIX" to null)
        Log.e("initOtcList", "" + map)
        _otcProvidersViewItems.postValue(map)
        // Cancels any pending OTC quote request, so it cannot replace this unquoted list.
        otcQuotes?.dispose()
        // If the proxy fails, the list stays with only the EXOLIX entry.
        otcQuotes = otcManager.proxyServices().subscribeIO { services ->
            _otcProvidersViewItems.postValue(HashMap(map + services.mapValues { null }))
        }
    }


    /**
     * Each constant's name, for example "BY_PRICE", becomes exchangerFilter.orderBy.
     */
    enum class Order {
        BY_PRICE, BY_RATING, BY_RESERVE, BY_ONLINE
    }


}
