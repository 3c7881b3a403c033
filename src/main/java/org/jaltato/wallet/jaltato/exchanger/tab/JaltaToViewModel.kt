/*
 * Holds the state of the exchanger tab: the exchanger's settings list, active exchanges, profile,
 * on/off status and total balance, exposed as LiveData, single events and Compose state. The init
 * block subscribes to the socket service's streams, and most of them lead to initUserDexList,
 * which fetches the exchanger info, switches off settings that fail CheckSettings and publishes
 * the list and balance. updateExchangerSettingsStatus only refreshes the active flags of a list
 * already loaded. Start, stop, activation and per-setting changes go through the network manager
 * with the key from the service's key manager. Each subscription made in init is added to
 * disposables, which onCleared disposes.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.taldano.marketkit.models.Token
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IDexSettingsPairStorage
import org.jaltato.wallet.core.getBadge
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import org.jaltato.wallet.jaltato.exchanger.CheckSettings
import org.jaltato.wallet.jaltato.exchanger.JaltaToService
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.CoinDex
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.balance.BalanceService
import org.jaltato.wallet.modules.balance.BalanceViewItemFactory
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.managewallets.ManageWalletsService
import java.math.BigDecimal

/**
 * Dependencies come in through the constructor, but reconnect goes through
 * MainModule.jaltaToService rather than the injected jaltaToService.
 */
class JaltaToViewModel(
    var service: BalanceService,
    var balanceViewItemFactory: BalanceViewItemFactory,
    val networkManager: DexNetworkManager,
    private val jaltaToService: JaltaToService,
    private val dexSettingsPairStorage: IDexSettingsPairStorage,
    private val manageWalletsService: ManageWalletsService,
) : ViewModel() {

    /**
     * Starts expanded; collapseMyAds sets it to the inverse of hasFocus, so gaining focus
     * collapses the view and losing it expands it again.
     */
    val expandView = mutableStateOf(true)

    private val _onDexExchangerSettingObjs = MutableLiveData<List<ExchangerSettingObj>>()

    val onDexExchangerSettingObjs: LiveData<List<ExchangerSettingObj>> = _onDexExchangerSettingObjs

    /**
     * Receives each emission of socketResultObjObservable as it is, whether or not the set of ids
     * changed.
     */
    private val _exchangeActive = MutableLiveData<List<SocketExchangesObj>>()

    val exchangeActive: LiveData<List<SocketExchangesObj>> = _exchangeActive

    val isRefreshingLiveData = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    private var onlyOneTime = true

    val dexServiceErrorLiveEvent = SingleLiveEvent<String>()

    val onSendSuccessfulLiveEvent = SingleLiveEvent<SocketExchangesObj>()

    val onFailedLiveEvent = SingleLiveEvent<String>()

    val onActivateLiveEvent = SingleLiveEvent<String>()

    /**
     * Only its changing value matters; it is incremented after items of the current list have been
     * changed in place.
     */
    var onUpdate = mutableStateOf(0)


    val avatarLiveData = MutableLiveData<String>()

    val nameLiveData = MutableLiveData<String>()

    /**
     * Stays 0 until initUserDexList has loaded the exchanger info at least once.
     */
    var dexUserId = mutableStateOf(0)

    /**
     * The sum of statistic.amountInUsdt over every loaded setting, computed by
     * calculateDexBalance.
     */
    var dexBalance = mutableStateOf(0.0)

    /**
     * Follows onErrorAuthObservable; because of distinctUntilChanged, repeated equal values do not
     * set it again.
     */
    var showErrorSocketDialog = mutableStateOf(false)

    val onUpdateExchangerStatus = SingleLiveEvent<Boolean>()

    var exchangerStatus = mutableStateOf(false)

    val dexListFailedLiveEvent = SingleLiveEvent<String>()

    /**
     * isValidSetting returns the problems found for a setting; a non-empty result is stored as
     * pairStatus and the setting is switched off.
     */
    private val checkSettings = CheckSettings(dexSettingsPairStorage)

    /**
     * The id string of the last socket emission that triggered a full reload.
     */
    private var needUpdate = ""

    fun collapseMyAds(hasFocus: Boolean) {
        Log.e("searchProvider", hasFocus.toString())
        expandView.value = !hasFocus
    }

    init {
        Log.d("JaltaToViewModel", "init $jaltaToService")
        jaltaToService.socketResultObjObservable
            .subscribeIO({ exchangeSockets ->
                _exchangeActive.postValue(exchangeSockets)
                // Reload the full list only when the set of active exchange ids changed
                var ids = ""
                // Ids are joined with a trailing comma, so exchanges 3 and 17 give "3,17,". The string
                // is only compared with the previous snapshot.
                exchangeSockets.forEach {
                    ids += "${it.id},"
                }
                // Example: with snapshot "3,17,", an emission of 3 and 20 gives "3,20,", so the
                // snapshot is replaced and the list reloaded, while 3 and 17 again only refresh
                // the flags. Ids are joined in emission order, so 17 then 3 counts as a change.
                if (ids != needUpdate) {
                    needUpdate = ids
                    initUserDexList()
                } else {
                    updateExchangerSettingsStatus()
                }
                Log.d("JaltaToViewModel", exchangeSockets.toString())
            }, {
                Log.d("JaltaToViewModelError", it.toString())
            })?.let { disposables.add(it) }
        // A service error is shown once through the single event, and the list is fetched again to
        // resync.
        jaltaToService.onErrorMessageObservable
            .subscribeIO({
                dexServiceErrorLiveEvent.postValue(it)
                initUserDexList()
            })?.let { disposables.add(it) }
        jaltaToService.onAuthObjObservable
            .subscribeIO({
                initUserDexList()
            })?.let { disposables.add(it) }
        jaltaToService.onErrorAuthObservable
            .distinctUntilChanged()
            .subscribeIO({
                showErrorSocketDialog.value = it
            })?.let { disposables.add(it) }

        // Unlike the others this uses plain subscribe, so the callback runs on the emitting
        // thread; postValue is allowed from any thread.
        jaltaToService.successObservable
            .subscribe({
                onSendSuccessfulLiveEvent.postValue(it)
                initUserDexList()
            })?.let { disposables.add(it) }
    }

    /**
     * The old session is stopped before a new login is started.
     */
    fun reconnect() {
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
    }

    fun updateExchangerSettingsStatus() {
        // Without a stored key no request is made.
        val apikey = jaltaToService.dexApiKeyMamager.loadDexApiKey() ?: return
        networkManager.getExchangerSettingsStatus(apikey).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                _onDexExchangerSettingObjs.value?.let {
                    for (item in it) {
                        val find = response.firstOrNull { status -> status.id == item.id }
                        if (find != null) {
                            // Items are updated in place, on the main thread where an ad's switch
                            // sets and sends the same field, and the same list is posted again. The
                            // onUpdate counter below is what signals the change to Compose state
                            // readers.
                            item.active = find.active
                        }
                    }
                    _onDexExchangerSettingObjs.postValue(it)
                    onUpdate.value += 1
                }
            }, {
                Log.e("PING11111", "status: EROOR:" + it.localizedMessage)
            })
    }

    fun initUserDexList() {
        // The refreshing flag is cleared in both the success and the error callback.
        isRefreshingLiveData.postValue(true)
        networkManager.getDexExchangerInfo().subscribeIO(
            { exchanger ->
                isRefreshingLiveData.postValue(false)
                // A null active counts as false.
                exchangerStatus.value = exchanger.active == true
                onUpdateExchangerStatus.postValue(exchanger.active == true)
                Log.d("initUserDexList", "exchanger:${Gson().toJson(exchanger)}")
                // With an avatar, the value posted is whatever photo() returns; without one, an
                // empty string is posted.
                if (exchanger.avatar != null) {
                    avatarLiveData.postValue(exchanger.photo())
                } else {
                    avatarLiveData.postValue("")
                }
                nameLiveData.postValue(exchanger.name ?: "")
                viewModelScope.launch {
                    // The response must carry an id; a null id throws here.
                    dexUserId.value = exchanger.id!!
                    exchanger.exchangerSettingObjs?.let { exchangerSettingObjs ->
                        for (item in exchangerSettingObjs) {
                            // Each invalid setting is switched off locally, and the server is told
                            // to switch it off. The list is posted below without waiting for those
                            // requests.
                            val invalidation = checkSettings.isValidSetting(item)
                            if (invalidation.isNotEmpty()) {
                                item.pairStatus = invalidation
                                item.active = false
                                // A key must be stored whenever a setting fails the check.
                                val api = jaltaToService.dexApiKeyMamager.loadDexApiKey()!!
                                networkManager.updateExchangeStatus(
                                    apiKey = api,
                                    item.active,
                                    id = item.id ?: 0
                                ).subscribeIO({ str ->
                                    dexSettingsPairStorage.activeOff(item.id!!)
                                    Log.d("updateExchangeStatus", "exchanger: $str")
                                }, {
                                    Log.e(
                                        "updateExchangeStatus",
                                        "exchanger:Error ${it.localizedMessage}"
                                    )
                                })
                            }
                        }
                    }
                    exchanger.exchangerSettingObjs?.let { exchangerSettingObjs ->
                        _onDexExchangerSettingObjs.postValue(exchangerSettingObjs)
                        exchangerSettingObjs.forEach {
                            Log.d("initUserDexList", Gson().toJson(it))
                        }
                    }

                    // Switched-off settings still count toward the balance.
                    dexBalance.value = calculateDexBalance(exchanger.exchangerSettingObjs ?: emptyList())
                }
            },
            {
                isRefreshingLiveData.postValue(false)
                dexListFailedLiveEvent.postValue(it.message)
            })
    }

    /**
     * false stops the local service at once, before and regardless of the server's answer; true
     * starts the local service only after the server accepts the activation.
     */
    fun stopExchanger(status: Boolean) {
        Log.e("PING11111", "saveExchangerStatus: $status")
        val apiKey = jaltaToService.dexApiKeyMamager.loadDexApiKey() ?: return
        if (status.not()) {
            Log.e("PING11111", "status: false STOP")
            jaltaToService.stop()
            networkManager.stopExchanger(apiKey).subscribeIO({
                exchangerStatus.value = false
                onUpdateExchangerStatus.postValue(false)
            }, {
                onFailedLiveEvent.postValue(it.localizedMessage)
            })
        } else {
            Log.e("PING11111", "status: true START")
            networkManager.startExchangerActivate(apiKey, force = false).subscribeIO({
                exchangerStatus.value = true
                onUpdateExchangerStatus.postValue(true)
                jaltaToService.startDex()
            }, {
                // A 400 error reaches the UI through onActivateLiveEvent, and
                // startHardExchangerActivate repeats the request with force = true. Other failures
                // are posted as failures.
                if (it is MyErrorMessage && it.code == 400) {
                    onActivateLiveEvent.postValue(it.message)
                } else {
                    onFailedLiveEvent.postValue(it.localizedMessage)
                }
            })
        }
    }

    /**
     * Same as the start branch of stopExchanger but with force = true; any failure is posted as a
     * plain failure.
     */
    fun startHardExchangerActivate() {
        Log.e("PING11111", "status: true START")
        val apiKey = jaltaToService.dexApiKeyMamager.loadDexApiKey() ?: return
        networkManager.startExchangerActivate(apiKey, force = true).subscribeIO({
            exchangerStatus.value = true
            onUpdateExchangerStatus.postValue(true)
            jaltaToService.startDex()
        }, {
            onFailedLiveEvent.postValue(it.localizedMessage)
        })
    }

    /**
     * The setting is saved locally before the key check, so it is stored even when no request is
     * sent. The callback runs only on success and receives setting.active; errors are only logged.
     */
    fun updateExchangeStatus(setting: ExchangerSettingObj, callback: (Boolean) -> Unit) {
        dexSettingsPairStorage.save(setting)
        val apiKey = jaltaToService.dexApiKeyMamager.loadDexApiKey() ?: return
        networkManager.updateExchangeStatus(
            apiKey = apiKey,
            setting.active,
            id = setting.id ?: 0
        ).subscribeIO({ str ->
            callback.invoke(setting.active)
            Log.d("updateExchangeStatus", "exchanger: $str")
        }, {
            Log.e("updateExchangeStatus", "exchanger:Error ${it.localizedMessage}")
        })
    }

    /**
     * Amounts are added as BigDecimal and converted to Double once, so 10.5 and 2.25 give exactly
     * 12.75. Settings with no statistic or amount are skipped.
     */
    private fun calculateDexBalance(settings: List<ExchangerSettingObj>): Double {
        var sum = BigDecimal.valueOf(0.0)
        settings.forEach {
            it.statistic?.amountInUsdt?.let { amount ->
                sum = sum.add(amount)
            }
        }
        return sum.toDouble()
    }

    override fun onCleared() {
        super.onCleared()
        Log.d("JaltaToViewModel", "onCleared()")
        disposables.dispose()
    }

    /**
     * The setting is deleted locally first, and the list is reloaded only after the server removes
     * it.
     */
    fun removeObj(index: Int, id: Int) {
        dexSettingsPairStorage.delete(id)
        networkManager.removeSettingExchanger(id).subscribeIO({
            initUserDexList()
        }, {
            onFailedLiveEvent.postValue(it.localizedMessage)
        })
    }

    /**
     * Clears the reported problems so the setting counts as confirmed, and saves it. No request is
     * sent; only onUpdate signals the change.
     */
    fun confirmExchangeSetting(setting: ExchangerSettingObj) {
        Log.d("CheckSettings", "confirm: ${Gson().toJson(setting)}")
        setting.pairStatus = setOf()
        dexSettingsPairStorage.save(setting)
        onUpdate.value += 1
    }

    /**
     * True when the smaller of reserve and reserveLimitation is below the coin2 minimum. A missing
     * bound counts as Long.MAX_VALUE and a missing minimum as zero. Example: reserve 50,
     * limitation 30, minimum 40 gives 30 < 40, so true.
     */
    fun isYellowWarning(setting: ExchangerSettingObj): Boolean {
        val minReserve = (setting.reserve?.reserve ?: BigDecimal(Long.MAX_VALUE)).min(
            setting.reserveLimitation ?: BigDecimal(
                Long.MAX_VALUE
            )
        )
        val min = minReserve < (setting.minimumExchangeAmountCoin2 ?: BigDecimal.ZERO)
        Log.d(
            "isYellowWarning",
            "${setting.coinPair.pair} $min $minReserve ${setting.minimumExchangeAmountCoin2}"
        )
        return min
    }

    fun getTokenFromCoinDex(coinDex: CoinDex?): Token? {
        if (coinDex == null) return null
        // The ticker must be non-null; it also sets the filter of manageWalletsService before
        // fullCoins is read.
        manageWalletsService.setFilter(coinDex.ticker!!)
        val result = manageWalletsService.fullCoins.firstOrNull {
            it.coin.code == coinDex.ticker
        }
        // Elvis binds tighter than &&, so the blockchain type must equal networkName in every
        // case. If the token has a badge, the badge must also equal networkType, ignoring case;
        // otherwise the coin uid must equal uuid, ignoring case.
        return result?.tokens?.firstOrNull { token ->
            val isBadge = (token.getBadge()?.equals(
                coinDex.networkType, ignoreCase = true
            ) ?: (token.coin.uid
                .equals(coinDex.uuid, ignoreCase = true))
                    && token.blockchainType.getType() == coinDex.networkName!!
                    )
            isBadge
        }?.let { token ->
            return App.feeCoinProvider.feeTokenData(token)?.first
        }
    }
}
