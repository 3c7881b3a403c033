/*
 * Builds and saves one exchange-pair settings record: the from and to coins, a coin-pair price
 * with optional percent adjustment, minimum and maximum amounts on both sides, payment method,
 * reserve and atomic-swap refund time. Every screen change goes through onEvent or the setter
 * methods, which replace the single PairState held in vmState, while one-shot results leave
 * through three SingleLiveEvents. Loading starts in init with initUserDexList, which fetches the
 * saved settings list, fills balances and allowance, then asks for aggregator prices. Choosing
 * coins with setFromCoin and setToCoin resets the pair and limits and starts FirstAggregator and a
 * KYC check. updateAd saves or updates the payment method first when needed, then saveAd sends the
 * settings and stores the returned id locally.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import android.util.Log
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.DefaultBlockParameter
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IDexSettingsPairStorage
import org.jaltato.wallet.core.adapters.Eip20Adapter
import org.jaltato.wallet.core.badge
import org.jaltato.wallet.core.managers.CurrencyManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.core.type
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState
import org.jaltato.wallet.jaltato.models.ReserveObj
import org.jaltato.wallet.jaltato.models.exchanger.CoinDex
import org.jaltato.wallet.jaltato.models.exchanger.CoinPair
import org.jaltato.wallet.jaltato.models.kyc.KycObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.models.SavePayment
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.managewallets.ManageWalletsService
import org.jaltato.wallet.modules.swap.SwapMainModule

/**
 * The network managers supply settings, aggregator prices, payments and the KYC form.
 * dexSettingsPairStorage keeps the last saved settings. manageWalletsService resolves a CoinDex to
 * a wallet token.
 */
class PairViewModel(
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager,
    private val dexPaymentManager: DexPaymentManager,
    private val currencyManager: CurrencyManager,
    private val dexSettingsPairStorage: IDexSettingsPairStorage,
    private val manageWalletsService: ManageWalletsService
) : ViewModel() {

    /**
     * The one mutable source of screen state. Most changes are copy-on-update, but some paths
     * assign fields of nested objects directly, such as a CoinDex balance or the limits on
     * newSetting, before the new state is published.
     */
    internal val vmState = MutableStateFlow(PairState())
    /**
     * Mirrors vmState for the screen. setFromCoin, setToCoin, initKYC and the AtomicSwap branch
     * also read their current values from here.
     */
    val uiState: StateFlow<PairState> = vmState.stateIn(viewModelScope, SharingStarted.Eagerly, vmState.value)
    /**
     * Read once at construction. initUserDexList stops early and FirstAggregator sends no request
     * while it is null. saveAd loads the key again each time.
     */
    private val apiKey = dexApiKeyManager.loadDexApiKey()
    /**
     * Carries the saved settings id and name from the saveSettingsExchanger response.
     */
    private val onSuccessfulLiveEvent = SingleLiveEvent<Pair<Int, String>>()
    /**
     * Carries a throwable's localized message, or the marker "apiKey" when no key is stored.
     */
    private val onFailedLiveEvent = SingleLiveEvent<String>()
    /**
     * Carries whatever apiKycForm returns for the InitKvc event.
     */
    private val onKvcLiveEvent = SingleLiveEvent<String>()
    /**
     * When null, the first entry of the loaded settings list is taken. init runs before any
     * setSettingsId call, so the constructor-time load always uses null, and a later id only
     * matters for a later initUserDexList call.
     */
    private var settingsId: Int? = null
    /**
     * Only the auth-error subscription from init and the delayed allowance checks are added here.
     * The other subscriptions in this class are not kept.
     */
    private val disposables = CompositeDisposable()

    init {
        initUserDexList()
        // distinctUntilChanged drops repeats of the same auth-error value, so
        // showErrorConnectDialog changes only when the emitted value changes.
        disposables.add(
            subscribeIO(
                MainModule.jaltaToService.onErrorAuthObservable.distinctUntilChanged()
            ) {
                vmState.update { s ->
                    s.copy(
                        showErrorConnectDialog = it
                    )
                }
            }
        )
    }

    fun getOnSuccessfulLiveEvent(): SingleLiveEvent<Pair<Int, String>> {
        return onSuccessfulLiveEvent
    }

    fun getOnFailedLiveEvent(): SingleLiveEvent<String> {
        return onFailedLiveEvent
    }

    fun getOnKvcLiveEvent(): SingleLiveEvent<String> {
        return onKvcLiveEvent
    }

    /**
     * Calls stop before loginToDexExchanger on the shared service, so the login starts after a
     * stop. Auth errors from it reach the dialog flag through the init subscription.
     */
    fun startDexExchanger() {
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the auth-error subscription added in init and the allowance check of
        // didApproveDelay.
        disposables.clear()
    }

    /**
     * Each branch maps one PairEvent to a state change. MutableStateFlow.update may run its lambda
     * again if the state changes concurrently, so assignments inside the lambdas can repeat.
     */
    fun onEvent(event: PairEvent) {
        when (event) {

            is PairEvent.PaymentValue -> vmState.update { s ->
                s.copy(
                    setting = s.setting.copy(
                        paymentMethod = PaymentMethodObj(paymentMethod = event.paymentMethod),
                    ),
                    isChangedPayments = true,
                    showDialogPayment = false
                )
            }

            is PairEvent.Payment -> vmState.update { s ->
                if (s.setting.to?.isFiat() == true) {
                    // For a fiat target, the chosen bank account's balance is written straight
                    // into the current to CoinDex, in place.
                    s.setting.to?.balance = event.bankAccountObj.balance
                }
                // This branch does not set isChangedPayments. Only PaymentValue does, and updateAd
                // saves a new payment method only under that flag.
                s.copy(
                    setting = s.setting.copy(
                        paymentMethod = event.bankAccountObj,
                    ),
                    showDialogPayment = false
                )
            }

            is PairEvent.Aggregator -> vmState.update { s ->
                val coinPair = CoinPair(
                    id = event.currencyAggregators.id,
                    pair = "${s.setting.from?.ticker}${s.setting.to?.ticker}",
                    nameFrom = s.setting.from?.ticker?:"",
                    nameTo = s.setting.to?.ticker ?: "",
                    price = adjustmentPrice(event.currencyAggregators.price?: BigDecimal.ZERO, s.setting.priceAdjustment),
                    originalPrice = event.currencyAggregators.price?: BigDecimal.ZERO,
                    currencyAggregator = event.currencyAggregators.currencyAggregator
                )
                // baseCoin is reset to the from ticker so the displayed price matches
                // coinPair.price, which is quoted from→to. For example, a price of 100 with
                // adjustment 2 becomes 100/100 = 1.00000000 * 2 = 2, giving 98.
                s.copy(
                    setting = s.setting.copy(
                        coinPair = coinPair,
                    ),
                    price = NumberWrapper(coinPair.price).displayAll(),
                    baseCoin = s.setting.from?.ticker ?: "",
                    showDialogAggregator = false
                )
            }

            PairEvent.DialogAggregatorDiscard -> vmState.update { s ->
                s.copy(
                    showDialogAggregator = false
                )
            }

            PairEvent.DialogAggregatorShow -> vmState.update { s ->
                s.copy(
                    showDialogAggregator = true
                )
            }

            is PairEvent.LoadAggregators -> {
                // isRefresh stays set until one of the two callbacks below clears it.
                vmState.update { s ->
                    s.copy(
                        isRefresh = true,
                    )
                }
                // Needs a non-null apiKey. initUserDexList sends this event only after its own
                // null check.
                subscribeIO(
                    networkManager.currenciesByPair(
                        apiKey!!,
                        fromTicker = event.fromTicker,
                        toTicker = event.toTicker
                    ), {
                        // Fills only the aggregator list and bestPrice. The coinPair chosen in the
                        // settings is left as it is.
                        vmState.update { s ->
                            s.copy(
                                isRefresh = false,
                                aggregators = it.aggregators ?: listOf(),
                                bestPrice = it.lowestPrice,
                            )
                        }
                    }, {
                        vmState.update { s ->
                            s.copy(
                                isRefresh = false,
                            )
                        }
                        // Each request failure is also posted to onFailedLiveEvent for the screen,
                        // apart from logging.
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        Log.e("PairViewModel", it.toString())
                    }
                )
            }

            is PairEvent.FirstAggregator -> {
                vmState.update { s ->
                    s.copy(
                        isRefresh = true,
                    )
                }
                // Takes the first aggregator entry as the pair. An empty list gives a null id and
                // a zero price, because adjusting zero gives zero. A FIXED_PRICE entry for USDT to
                // USDT is priced at exactly 1 and skips the adjustment.
                apiKey?.let { apiKey ->
                    subscribeIO(
                        networkManager.currenciesByPair(
                            apiKey,
                            fromTicker = event.fromTicker,
                            toTicker = event.toTicker
                        ), { curr ->
                            vmState.update { s ->
                                val coinPair = CoinPair(
                                    id = curr.aggregators?.getOrNull(0)?.id,
                                    pair = "${s.setting.from?.ticker}${s.setting.to?.ticker}",
                                    nameFrom = s.setting.from?.ticker?:"",
                                    nameTo = s.setting.to?.ticker ?: "",
                                    price = if (curr.aggregators?.getOrNull(0)?.currencyAggregator == "FIXED_PRICE"
                                        && s.setting.from?.ticker == "USDT"
                                        && s.setting.to?.ticker == "USDT"
                                    ) BigDecimal.ONE else adjustmentPrice(
                                        curr.aggregators?.getOrNull(0)?.price ?: BigDecimal.ZERO,
                                        s.setting.priceAdjustment
                                    ),
                                    originalPrice = curr.aggregators?.getOrNull(0)?.price?: BigDecimal.ZERO,
                                    currencyAggregator = curr.aggregators?.getOrNull(0)?.currencyAggregator,
                                )
                                // Sets the price text from the new coinPair price without changing
                                // baseCoin.
                                s.copy(
                                    setting = s.setting.copy(
                                        coinPair = coinPair,
                                    ),
                                    aggregators = curr.aggregators ?: listOf(),
                                    bestPrice = curr.lowestPrice,
                                    price = NumberWrapper(coinPair.price).displayAll(),
                                    isRefresh = false
                                )
                            }
                        }, {
                            vmState.update { s ->
                                s.copy(
                                    isRefresh = false,
                                )
                            }
                            onFailedLiveEvent.postValue(it.localizedMessage)
                            Log.e("PairViewModel", it.toString())
                        }
                    ).also { if (it != null) return }
                }
                // Runs only when no request was started. Otherwise the return after subscribeIO
                // leaves onEvent, and the callbacks clear isRefresh.
                vmState.update { s ->
                    s.copy(
                        isRefresh = false,
                    )
                }
            }

            is PairEvent.BaseCoin -> vmState.update { s ->
                s.copy(
                    price = NumberWrapper(flipPrice(NumberWrapper(s.price).decimal())).displayAll(),
                    baseCoin = event.baseCoin
                )
            }

            is PairEvent.InputFixedPrice -> vmState.update { s ->
                val newPrice = NumberWrapper(event.amount).decimal().let { amount ->
                    when (s.baseCoin) {
                        // The typed amount is quoted in the baseCoin direction. When that is the
                        // from ticker it is used directly; otherwise it is inverted. For example,
                        // from BTC to USDT with baseCoin USDT, typing 0.00002 stores 1/0.00002 =
                        // 50000.00000000.
                        s.setting.from?.ticker -> amount
                        else -> flipPrice(amount)
                    }
                }
                // originalPrice is set too, so a later adjustment starts from the fixed value. The
                // coin2 limits are the coin1 limits times the price at 7 significant digits,
                // rounded down, then set to 8 places. For example, 0.0012345678 * 50000 gives
                // 61.72839000.
                s.copy(
                    price = event.amount,
                    setting = s.setting.copy(
                        coinPair = s.setting.coinPair.copy(
                            price = newPrice,
                            originalPrice = newPrice,
                        ),
                        minimumExchangeAmountCoin2 = s.setting.minimumExchangeAmountCoin1?.multiply(
                            newPrice, MathContext(7, RoundingMode.DOWN)
                        )?.setScale(8, RoundingMode.DOWN),
                        maximumExchangeAmountCoin2 = s.setting.maximumExchangeAmountCoin1?.multiply(
                            newPrice, MathContext(7, RoundingMode.DOWN)
                        )?.setScale(8, RoundingMode.DOWN)
                    )
                )
            }

            is PairEvent.InputAdjustmentPrice -> vmState.update { s ->
                val newPrice = adjustmentPrice(s.setting.coinPair.originalPrice, event.percent)
                // Always derived from originalPrice, so adjustments don't compound. For example,
                // from 100, setting 2 and then 5 gives 95, not 93.1. The coin2 limits here keep
                // the scale of the 7-digit product, with no setScale(8).
                s.copy(
                    setting = s.setting.copy(
                        priceAdjustment = event.percent,
                        coinPair = s.setting.coinPair.copy(
                            price = newPrice
                        ),
                        minimumExchangeAmountCoin2 = s.setting.minimumExchangeAmountCoin1?.multiply(
                            newPrice, MathContext(7, RoundingMode.DOWN)
                        ),
                        maximumExchangeAmountCoin2 = s.setting.maximumExchangeAmountCoin1?.multiply(
                            newPrice, MathContext(7, RoundingMode.DOWN)
                        )
                    ),
                    price = NumberWrapper(
                        when (s.baseCoin) {
                            // The display follows baseCoin, so when baseCoin is the to ticker the
                            // shown value is the inverse of coinPair.price.
                            s.setting.from?.ticker -> newPrice
                            else -> flipPrice(newPrice)
                        }
                    ).displayAll()
                )
            }

            is PairEvent.Terms -> vmState.update { s ->
                s.copy(
                    setting = s.setting.copy(
                        exchangersPolicy = event.terms
                    ),
                )
            }

            is PairEvent.InputSlippage -> {
                vmState.update { s ->
                    s.copy(
                        setting = s.setting.copy(
                            slippage = event.percent
                        ),
                    )
                }

            }

            is PairEvent.InputAmlRiskMax -> {
                vmState.update { s ->
                    s.copy(
                        setting = s.setting.copy(
                            amlRiskLimit = event.percent
                        ),
                    )
                }

            }

            is PairEvent.InputMinimumPayment -> {
                // With switcher set, the amount is in coin1 and coin2 equals amount * price.
                // Otherwise the amount is in coin2 and coin1 equals amount / price. For example,
                // price 50000 and 100 in coin2 gives 0.00200000 in coin1. A zero price gives coin1
                // zero, even for a null amount.
                vmState.update { s ->
                    val data = if (event.switcher)
                        event.amount to event.amount?.multiply(s.setting.coinPair.price, MathContext(7, RoundingMode.DOWN))?.setScale(8,
                            RoundingMode.DOWN)
                    else
                        (if (s.setting.coinPair.price > BigDecimal.ZERO)
                            event.amount?.divide(s.setting.coinPair.price, MathContext(7, RoundingMode.DOWN))?.setScale(8,
                                RoundingMode.DOWN)
                        else
                            BigDecimal.ZERO) to event.amount
                    Log.d("PairViewModel", "min: ${data.first} ${data.second}")
                    s.copy(
                        setting = s.setting.copy(
                            minimumExchangeAmountCoin1 = data.first,
                            minimumExchangeAmountCoin2 = data.second
                        )
                    )
                }
            }

            is PairEvent.InputMaximumPayment -> {
                vmState.update { s ->
                    val data = if (event.switcher)
                        // Same conversion as the minimum, with the same 7-digit rounding down and
                        // 8 places, and the same zero-price rule.
                        event.amount to event.amount?.multiply(s.setting.coinPair.price, MathContext(7, RoundingMode.DOWN))?.setScale(8,
                            RoundingMode.DOWN)
                    else
                        (if (s.setting.coinPair.price > BigDecimal.ZERO)
                            event.amount?.divide(s.setting.coinPair.price, MathContext(7, RoundingMode.DOWN))?.setScale(8,
                                RoundingMode.DOWN)
                        else
                            BigDecimal.ZERO) to event.amount
                    s.copy(
                        setting = s.setting.copy(
                            maximumExchangeAmountCoin1 = data.first,
                            maximumExchangeAmountCoin2 = data.second
                        ),
                    )
                }
            }

            is PairEvent.InputReserveLimitation -> {
                // reserveLimitation later caps amountIn in approveData.
                vmState.update { s ->
                    s.copy(
                        setting = s.setting.copy(
                            reserveLimitation = event.amount,
                        ),
                    )
                }
            }

            is PairEvent.InputTransferFee -> {
                vmState.update { s ->
                    s.copy(
                        setting = s.setting.copy(
                            transactionFee = event.amount,
                        ),
                    )
                }
            }

            is PairEvent.InputBalance -> vmState.update { s ->
                s.copy(
                    setting = s.setting.copy(
                        to = s.setting.to?.copy(balance = event.amount)
                    ),
                    isManualBalance = true
                )
            }

            PairEvent.DialogPaymentDiscard -> vmState.update { s ->
                s.copy(
                    showDialogPayment = false
                )
            }

            PairEvent.DialogPaymentShow -> vmState.update { s ->
                s.copy(
                    showDialogPayment = true
                )
            }

            is PairEvent.AtomicSwap -> vmState.update { s ->
                s.copy(
                    setting = s.setting.copy(
                        isAtomicSwap = event.checked,
                        timeToRefund = when {
                            // Filled only when switching on with no value yet. For example, BTC
                            // with LTC gives max(10, 2) * 120 = 1200. Switching off keeps the
                            // value, but saveAd drops it unless isAtomicSwap is set. Both tickers
                            // must be non-null.
                            event.checked && s.setting.timeToRefund == null -> {
                                refundTime(
                                    uiState.value.setting.from?.ticker!!,
                                    uiState.value.setting.to?.ticker!!
                                ) * 120L
                            }

                            else -> s.setting.timeToRefund
                        }
                    )
                )
            }

            else -> when (event) {

                // Events not handled above fall through here. Only InitKvc does anything; the rest
                // are ignored.
                PairEvent.InitKvc -> {
                    // No error callback is given, so a failed form request posts nothing to the
                    // screen.
                    subscribeIO(networkManager.apiKycForm()) {
                        onKvcLiveEvent.postValue(it)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Stores the allowance returned for the target token as approvedBalance. initUserDexList uses
     * it for BEP20 targets.
     */
    private var initUserDexListApproveSuccess: (BigDecimal) -> Unit = {
        Log.d("PairViewModel", "allowance $it")
        vmState.update { s -> s.copy(approvedBalance = it) }
    }
    /**
     * Errors are only logged, and approvedBalance keeps its previous value.
     */
    private var initUserDexListApproveError: (Throwable) -> Unit = {
        Log.e("PairViewModel", it.toString())
    }

    /**
     * Reloads payments and the saved settings, filling balances before the state is published.
     * Called from init, and callable again after setSettingsId.
     */
    fun initUserDexList() {
        vmState.update { s ->
            s.copy(
                isRefresh = true,
            )
        }
        // Posts the marker "apiKey" as the failure; isRefresh, set above, stays true on this path.
        if (apiKey == null) {
            onFailedLiveEvent.postValue("apiKey")
            return
        }
        // Runs on its own, next to the settings request. Only its success fills the payments list.
        loadPayment()

        subscribeIO(networkManager.getExchangerSettingsList(apiKey), {
            // Matches the entry whose id equals settingsId, or takes the first entry when
            // settingsId is null. An empty list or no match leads to the creating branch below.
            val setting = it.firstOrNull { it.id == settingsId || settingsId == null }
            setting?.let { obj ->
                getTokenFromCoinDex(obj.to!!)?.let {
                    App.adapterManager.getBalanceAdapterForToken(it)?.let {
                        obj.to?.balance = it.balanceData.available
                    }
                    // Only BEP20 tokens get an allowance check here, and its subscription is not
                    // kept in disposables.
                    if (it.badge == "BEP20") {
                        didApprove(obj.to!!)?.let {
                            subscribeIO(it, initUserDexListApproveSuccess, initUserDexListApproveError)
                        }
                    }
                }
                // For a fiat target, the payment method's balance replaces any balance set above.
                if (obj.to?.isFiat() == true) {
                    obj.to?.balance = obj.paymentMethod?.balance
                }
                vmState.update { s ->
                    s.copy(
                        price = NumberWrapper(obj.coinPair.price).displayAll(),
                        setting = obj,
                        title = when {
                            // The editing title needs both a non-empty list and settingsId other
                            // than -1. Otherwise the creating title is shown over the loaded
                            // values.
                            it.isNotEmpty() && settingsId != -1 -> Translator.getString(R.string.editing_ad)
                            else -> Translator.getString(R.string.creating_ad)
                        },
                        baseCoin = obj.from?.ticker ?: "",
                        isRefresh = false,
                        canBeAtomicSwap = canBeAtomicSwap(obj.from, obj.to)
                    )
                }
                // Refreshes only the aggregator list for the loaded pair. The saved coinPair and
                // its price stay as loaded.
                onEvent(PairEvent.LoadAggregators(obj.from?.ticker ?: "", obj.to?.ticker ?: ""))
            } ?: run {
                // No matching setting: the state keeps its defaults and only the title and refresh
                // flag change.
                vmState.update { s ->
                    s.copy(
                        title = Translator.getString(R.string.creating_ad),
                        isRefresh = false
                    )
                }
            }
        }, {
            // A failed list load still leaves a usable form titled for creating.
            vmState.update { s ->
                s.copy(
                    title = Translator.getString(R.string.creating_ad),
                    isRefresh = false
                )
            }
            onFailedLiveEvent.postValue(it.localizedMessage)
        })
    }

    fun updateAd() {
        vmState.update { s ->
            s.copy(
                isRefresh = true,
            )
        }

        // For a new payment method, saves it first and passes its returned id to saveAd. Applies
        // only while paymentMethod.paymentMethod is set; to must be non-null.
        if (vmState.value.isChangedPayments && vmState.value.setting.paymentMethod?.paymentMethod != null) {
            // The payment must be saved first, because saveAd needs the returned id as
            // userPaymentMethodId.
            subscribeIO(
                dexPaymentManager.savePayment(
                    SavePayment(
                        paymentMethodId = vmState.value.setting.paymentMethod!!.paymentMethod!!.paymentMethodId,
                        data = null,
                        currency = vmState.value.setting.to!!.ticker ?: "",
                        userPaymentMethodId = vmState.value.setting.paymentMethod?.userPaymentMethodId ?: 0,
                        balance = vmState.value.setting.to?.balance,
                    )
                ), {
                    // The id returned by savePayment becomes the payment method's
                    // userPaymentMethodId inside saveAd.
                    saveAd(it)
                }, {
                    Log.e("PairViewModel", "${it.localizedMessage}")
                    vmState.update { s ->
                        s.copy(
                            isRefresh = false
                        )
                    }
                })
        } else {
            when {
                // isManualBalance is set by InputBalance and never cleared in this class, and
                // isChangedPayments likewise stays set once PaymentValue sets it. After a manual
                // balance, each save first calls updatePayment with the existing
                // userPaymentMethodId, or 0 when there is none, then passes its result to saveAd.
                vmState.value.isManualBalance -> subscribeIO(
                    dexPaymentManager.updatePayment(
                        id = vmState.value.setting.paymentMethod?.userPaymentMethodId ?: 0,
                        vmState.value.setting.to?.balance
                    ), {
                        saveAd(it)
                    }, {
                        Log.e("PairViewModel", "${it.localizedMessage}")
                        vmState.update { s ->
                            s.copy(
                                isRefresh = false
                            )
                        }
                    })
                else -> saveAd()
            }
        }
    }

    /**
     * Sends the current settings and, on success, stores them with the server's id and posts that
     * id and name.
     */
    private fun saveAd(id: Int? = null) {
        // A missing key clears isRefresh and posts the marker "apiKey" as the failure.
        val apiKey = dexApiKeyManager.loadDexApiKey() ?: run {
            vmState.update { s ->
                s.copy(
                    isRefresh = false,
                )
            }
            onFailedLiveEvent.postValue("apiKey")
            return
        }
        val paymentMethod: PaymentMethodObj? = vmState.value.setting.paymentMethod
        // Writes the id into the PaymentMethodObj already held by the current state, so the state
        // sees the change too, without an update.
        id?.let { paymentId ->
            paymentMethod?.userPaymentMethodId = paymentId
        }

        // timeToRefund is sent only for atomic swaps, and timestamp is the time of sending.
        val setting = vmState.value.setting.copy(
            paymentMethod = paymentMethod,
            timeToRefund = if (vmState.value.setting.isAtomicSwap) vmState.value.setting.timeToRefund else null,
            timestamp = System.currentTimeMillis()
        )

        vmState.update { s ->
            s.copy(
                isRefresh = true,
            )
        }
        Log.e("saveAd", Gson().toJson(setting))

        // On success the screen gets the new id and name. On failure it gets the message, and
        // isRefresh is cleared on both paths.
        subscribeIO(networkManager.saveSettingsExchanger(apiKey, setting), {
            // Built from the state when the response arrives, not from the sent copy. So the
            // stored settings carry the state's timeToRefund and timestamp rather than the values
            // sent.
            val newSet = vmState.value.setting.copy(id = it.id)
            vmState.update { s ->
                s.copy(
                    isRefresh = false,
                )
            }
            dexSettingsPairStorage.save(newSet)
            // The response must carry an id; a null id throws here after the local save.
            onSuccessfulLiveEvent.postValue(
                Pair(
                    it.id!!, it.name ?: ""
                )
            )
        }, {
            vmState.update { s ->
                s.copy(
                    isRefresh = false,
                )
            }
            onFailedLiveEvent.postValue(it.localizedMessage)
            Log.e("PairViewModel", "${it.localizedMessage}")
        })
    }

    /**
     * Fills the list offered in the payment dialog. It has no error callback, so a failure leaves
     * the previous list.
     */
    fun loadPayment() {
        subscribeIO(
            dexPaymentManager.paymentByUser()
        ) { bankAccountsObj ->
            vmState.update { s ->
                s.copy(
                    payments = bankAccountsObj
                )
            }
        }
    }

    /**
     * Shared error handler for the allowance check in setToCoin. It only logs.
     */
    private val setToCoinError: (Throwable) -> Unit = {
        Log.e("PairViewModel", it.toString())
    }

    fun setFromCoin(bvi: BalanceViewItem2) {
        // The from coin gets no balance, unlike the to coin in setToCoin. Its bviPrice is the
        // item's exchange value, or zero.
        val coin = CoinDex().apply {
            uuid = bvi.wallet.coin.uid
            ticker = bvi.coinCode
            tokenName = bvi.coinTitle.lowercase()
            networkType = bvi.badge?.lowercase()
            networkName = bvi.wallet.token.blockchainType.type
            bviPrice = bvi.exchangeValue.dValue ?: BigDecimal.ZERO
        }
        // The pair starts as a fixed-price pair with a zero price until FirstAggregator fills it.
        val pair = CoinPair().apply {
            currencyAggregator = Translator.getString(R.string.fixed_price_switcher)
            nameFrom = bvi.coinCode
            nameTo = uiState.value.setting.to?.ticker ?: ""
            this.pair = "${bvi.coinCode}${uiState.value.setting.to?.ticker}"
            price = BigDecimal.ZERO
        }
        val newSetting = uiState.value.setting.copy(
            from = coin,
            walletAddress = bvi.coinInfo.coinReceiveAddress,
            coinPair = pair,
            // 15 minutes when a fiat coin is sold for a crypto coin
            timeToPay = when {
                bvi.isFiat -> when {
                    uiState.value.setting.to?.isFiat() == false -> 900_000L
                    else -> null
                }

                else -> null
            }
        )

        // Runs only when a to coin is already chosen. It clears the payment method and both limit
        // pairs, then fetches the first aggregator for the new pair.
        if (uiState.value.setting.to?.ticker.isNullOrEmpty().not()) {
            newSetting.also {
                it.paymentMethod = null
                it.maximumExchangeAmountCoin1 = null
                it.maximumExchangeAmountCoin2 = null
                it.minimumExchangeAmountCoin1 = null
                it.minimumExchangeAmountCoin2 = null
            }
            // The request starts before newSetting is published by the vmState.update below. Its
            // callback builds the pair name from whatever state it sees when it arrives.
            onEvent(
                PairEvent.FirstAggregator(
                    bvi.coinCode,
                    uiState.value.setting.to?.ticker!!
                )
            )
            // Replaces timeToRefund only when one is already set and is smaller than the computed
            // value; a null stays null. For example, BTC with LTC computes 1200, so a stored 240
            // becomes 1200.
            refundTime(bvi.coinCode, uiState.value.setting.to?.ticker!!).times(120L).let {
                if (it > (newSetting.timeToRefund ?: Long.MAX_VALUE))
                    newSetting.timeToRefund = it
            }
            // For BTC pairs the minimums become 5 divided by each side's bviPrice. A coin without a
            // price counts as zero, which gives a zero minimum.
            if (uiState.value.setting.to?.ticker.equals("BTC", true)) {
                // The to coin's bviPrice must be non-null. The first value goes to coin1 from this
                // coin's price, and the second to coin2 from the target's price.
                val (min, max) = calculateMin(bvi.exchangeValue.dValue ?: BigDecimal.ZERO, uiState.value.setting.to!!.bviPrice!!)
                newSetting.minimumExchangeAmountCoin1 = min
                newSetting.minimumExchangeAmountCoin2 = max
            }
        }

        // baseCoin is reset to the new from ticker. canBeAtomicSwap checks the new coin against
        // the current target.
        vmState.update { s ->
            s.copy(
                setting = newSetting,
                baseCoin = bvi.coinCode,
                canBeAtomicSwap = canBeAtomicSwap(coin, uiState.value.setting.to)
            )
        }
        Log.d("PairViewModel", Gson().toJson(uiState.value.setting))
        // Runs after the update, so it sees both tickers of the new pair.
        initKYC()
    }

    fun calculateMin(price1: BigDecimal, price2: BigDecimal): Pair<BigDecimal, BigDecimal> {
        Log.e("-------", "price1:$price1")
        Log.e("-------", "price2:$price2")
        // Each value is 5 divided by one price, rounded to 8 places before the multiply. For
        // example, price 50000 gives 0.00002000 * 5 = 0.00010000. A zero price gives
        // zero. Callers store the second value as minimumExchangeAmountCoin2.
        return (if (price1.signum() == 0) BigDecimal.ZERO
                else BigDecimal.valueOf(1).divide(price1, 8, RoundingMode.HALF_UP).times(BigDecimal.valueOf(5))) to
                (if (price2.signum() == 0) BigDecimal.ZERO
                else BigDecimal.valueOf(1).divide(price2, 8, RoundingMode.HALF_UP).times(BigDecimal.valueOf(5)))
    }

    fun setToCoin(bvi: BalanceViewItem2) {
        val coin = CoinDex().apply {
            balance = bvi.balance
            uuid = bvi.wallet.coin.uid
            ticker = bvi.coinCode
            tokenName = bvi.coinTitle.lowercase()
            networkType = bvi.badge?.lowercase()
            networkName = bvi.wallet.token.blockchainType.type
            // Fiat targets drop the item balance, so their balance comes later from the payment
            // method or from manual input.
            balance = if (bvi.isFiat) null else balance
            bviPrice = bvi.exchangeValue.dValue ?: BigDecimal.ZERO
        }
        val pair = CoinPair().apply {
            currencyAggregator = Translator.getString(R.string.fixed_price_switcher)
            nameFrom = uiState.value.setting.from?.ticker ?: ""
            nameTo = bvi.coinCode
            this.pair = "${uiState.value.setting.from?.ticker}${bvi.coinCode}"
            price = BigDecimal.ZERO
        }
        // The reserve is rebuilt for the new target coin, so any earlier reserve object is
        // replaced.
        val newSetting = uiState.value.setting.copy(
            to = coin,
            walletAddressInNetwork2 = bvi.coinInfo.coinReceiveAddress,
            reserve = ReserveObj(coin = coin),
            coinPair = pair,
            // 15 minutes when a crypto coin is bought for a fiat coin
            timeToPay = when {
                bvi.isFiat.not() -> when {
                    uiState.value.setting.from?.isFiat() == true -> 900_000L
                    else -> null
                }

                else -> null
            }
        )

        // Besides what setFromCoin clears, reserveLimitation is reset too, since it belongs to the
        // old target.
        if (uiState.value.setting.from?.ticker.isNullOrEmpty().not()) {
            newSetting.also {
                it.paymentMethod = null
                it.maximumExchangeAmountCoin1 = null
                it.maximumExchangeAmountCoin2 = null
                it.minimumExchangeAmountCoin1 = null
                it.minimumExchangeAmountCoin2 = null
                it.reserveLimitation = null
            }
            onEvent(
                PairEvent.FirstAggregator(
                    uiState.value.setting.from?.ticker!!,
                    bvi.coinCode
                )
            )
            refundTime(uiState.value.setting.from?.ticker!!, bvi.coinCode).times(120L).let {
                if (it > (newSetting.timeToRefund ?: Long.MAX_VALUE))
                    newSetting.timeToRefund = it
            }
            if (bvi.coinCode.equals("BTC", true)) {
                // The from coin's bviPrice must be non-null here. The order of arguments matches
                // setFromCoin: from price first, target price second.
                val (min, max) = calculateMin(uiState.value.setting.from!!.bviPrice!!, bvi.exchangeValue.dValue ?: BigDecimal.ZERO)
                newSetting.minimumExchangeAmountCoin1 = min
                newSetting.minimumExchangeAmountCoin2 = max
            }
        }


        // baseCoin is left unchanged, unlike in setFromCoin.
        vmState.update { s ->
            s.copy(
                setting = newSetting,
                canBeAtomicSwap = canBeAtomicSwap(uiState.value.setting.from, coin)
            )
        }

        // BEP20 targets get an allowance check against the swap contract. Its result fills
        // approvedBalance, which approveData later reports.
        when (bvi.badge) {
            "BEP20" -> {
                didApprove(coin)?.let { approved ->
                    subscribeIO(
                        approved, {
                            "allowance $it".also { Log.e("PairViewModel", it) }
                            vmState.update { s ->
                                s.copy(
                                    approvedBalance = it,
                                )
                            }
                        }, setToCoinError
                    )
                }
            }
            else -> {

            }
        }

        Log.d("PairViewModel", Gson().toJson(uiState.value.setting))
        initKYC()
    }

    /**
     * Only matters for a later initUserDexList call; the load started in init has already used
     * null.
     */
    fun setSettingsId(id: Int) {
        Log.d("PairViewModel", "$id")
        settingsId = id
    }

    /**
     * Inverts a price to 8 places, rounding half up. For example, 50000 gives 0.00002000. Null or
     * zero gives zero instead of dividing.
     */
    fun flipPrice(price: BigDecimal?): BigDecimal {
        Log.d("PairViewModel", "$price")
        return if (price != null && price.compareTo(BigDecimal.ZERO) != 0) BigDecimal.ONE.divide(
            price, 8, RoundingMode.HALF_UP
        ) else BigDecimal.ZERO
    }

    /**
     * Integer division truncates. For example, 900000 gives 15, and 90000 gives 1.
     */
    fun millisToMin(millis: Long) = millis / 60 / 1000

    /**
     * Lowers the base by the given percent; a negative percent raises it. For example, 100 with -5
     * gives 105. The base is divided by 100 to 8 places, rounding half even, before the multiply.
     */
    private fun adjustmentPrice(base: BigDecimal, adjustment: Double): BigDecimal {
        val p = adjustment.let { percentage ->
            base.divide(BigDecimal(100), 8, RoundingMode.HALF_EVEN).multiply(percentage.toBigDecimal())
        }
        return base.subtract(p)
    }

    private fun getTokenFromCoinDex(coinDex: CoinDex): Token? {
        // Sets the service's filter to the ticker before reading fullCoins, and leaves it set. The
        // ticker and networkName must both be non-null.
        manageWalletsService.filter = coinDex.ticker!!
        return manageWalletsService.fullCoins.firstOrNull { it.coin.code == coinDex.ticker }?.let { coin ->
            coin.tokens.find { token ->
                val v = when {
                    // A token with a badge matches on networkType, ignoring case. One without a
                    // badge matches on coin uid. Either way, the blockchain type must equal
                    // networkName.
                    token.badge != null -> token.badge.equals(coinDex.networkType, true)
                    else -> token.coin.uid.equals(coinDex.uuid, true)
                }
                v && (token.blockchainType.type == coinDex.networkName!!)
            }
        }
    }

    private fun canBeAtomicSwap(from: CoinDex?, to: CoinDex?): Boolean {
        // Syncs the manager before its supported list is read.
        App.atomicSwapManager.sync()
        Log.d(
            "PairViewModel", "${from?.ticker}_${from?.networkType()?.uppercase()} " + "${to?.ticker}_${to?.networkType()?.uppercase()}"
        )
        Log.d("PairViewModel", App.atomicSwapManager.getSupportedCoins().joinToString(", "))
        return when {
            // Both "TICKER_NETWORK" keys must be in the supported list. A null coin produces a key
            // starting with "null", which is matched only if the list contains it.
            App.atomicSwapManager.getSupportedCoins().contains(
                "${from?.ticker}_${from?.networkType()?.toUpperCase(Locale.current)}"
            ) && App.atomicSwapManager.getSupportedCoins().contains("${to?.ticker}_${to?.networkType()?.toUpperCase(Locale.current)}") -> true
            else -> false
        }
    }

    /**
     * Per-ticker counts used by refundTime. Any ticker not listed, including null, counts as 1.
     */
    private fun refundTimePicker(s: String?): Int {
        return when (s) {
            "BCH" -> 10
            "BTC" -> 10
            "LTC" -> 2
            "DASH" -> 2
            else -> 1
        }
    }

    /**
     * The larger count of the two tickers wins. For example, BCH with DASH gives 10. Callers
     * multiply it by 120.
     */
    fun refundTime(fromTicker: String?, toTicker: String?): Int = Math.max(
        refundTimePicker(fromTicker), refundTimePicker(toTicker)
    )

    private fun setKycObj(item: KycObj) {
        vmState.update { state ->
            state.copy(
                isValidKyc = item.isConfirmed()
            )
        }
    }

    /**
     * With either ticker missing, no request is made and KycObj(true) is applied. Otherwise the
     * check is told whether either side is fiat, and its result sets isValidKyc.
     */
    private fun initKYC() {
        when {
            uiState.value.setting.to?.ticker.isNullOrEmpty() || uiState.value.setting.from?.ticker.isNullOrEmpty() -> {
                setKycObj(KycObj(true))
            }
            else -> {
                App.kycManager.updateKyc(
                    uiState.value.setting.from!!.isFiat() || uiState.value.setting.to!!.isFiat()
                ) {
                    setKycObj(it)
                }
            }
        }
    }

    /**
     * Returns the target token's allowance for the swap contract. Chains outside the listed EVM
     * set yield zero, a missing wallet yields null, and an adapter that is not an Eip20Adapter
     * throws IllegalStateException.
     */
    private fun didApprove(to: CoinDex): Single<BigDecimal>? {
        Log.d("PairViewModel", "didApprove()")
        App.atomicSwapManager.sync()
        val wallet = App.walletManager.getWalletFor(to.ticker ?: "", to.networkType, to.networkName ?: "")
        wallet?.let {
            when (it.token.blockchainType) {
                BlockchainType.Ethereum,
                BlockchainType.BinanceSmartChain,
                BlockchainType.Polygon,
                BlockchainType.Avalanche,
                BlockchainType.Optimism,
                BlockchainType.Gnosis,
                BlockchainType.Fantom,
                BlockchainType.ArbitrumOne, -> Unit
                else -> return Single.just(BigDecimal.ZERO)
            }
            val adapter = (
                    App.adapterManager.getAdapterForWallet(it) as? Eip20Adapter
                        ?: throw IllegalStateException("ISendEthereumAdapter is null")
                    )
            // With no contract address for the ticker and network, an empty string is passed to
            // Address.
            return adapter.allowance(
                Address(
                    App.atomicSwapManager.swapContractAddress(
                        "${to.ticker}_${to.networkType().uppercase()}"
                    ) ?: ""
                ),
                DefaultBlockParameter.Latest
            )
        }
        return null
    }

    fun didApproveDelay(to: CoinDex) {
        // approveEnabled becomes true after the 5 second delay on both success and error. If
        // didApprove returns null, it stays false.
        vmState.update { s ->
            s.copy(
                approveEnabled = false,
            )
        }
        // Waits 5 seconds before asking. The disposable is kept so onCleared cancels a pending
        // check.
        didApprove(to)?.delaySubscription(5, TimeUnit.SECONDS)?.let { single ->
            subscribeIO(
                single, {
                    "allowance $it".also { msg ->
                        Log.d("PairViewModel", msg)
                    }
                    vmState.update { s ->
                        s.copy(
                            approvedBalance = it,
                            approveEnabled = true
                        )
                    }
                }, {
                    vmState.update { s ->
                        s.copy(
                            approveEnabled = true
                        )
                    }
                    PairViewModelDidApproveError(it)
                }
            )?.let { disposables.add(it) }
        }
    }

    /**
     * The token must resolve, and the to coin must be set. amountIn is the smaller of the target
     * balance and reserveLimitation, with null counted as zero. For example, a balance of 3 and a
     * reserve of 2 give 2, while no reserve limit gives 0.
     */
    fun approveData(to: CoinDex): SwapMainModule.ApproveData {
        return getTokenFromCoinDex(to)!!.let { token ->
            SwapMainModule.ApproveData(
                dex = SwapMainModule.Dex(false, token.blockchain, SwapMainModule.AtomicSwapProvider),
                tokenIn = token,
                spenderAddress = App.atomicSwapManager.swapContractAddress(
                    "${to.ticker}_${to.networkType().uppercase()}"
                ) ?: "",
                amountIn = minOf(
                    uiState.value.setting.to!!.balance ?: BigDecimal.ZERO,
                    uiState.value.setting.reserveLimitation ?: BigDecimal.ZERO
                ),
                allowance = uiState.value.approvedBalance ?: BigDecimal.ZERO
            )
        }
    }

    /**
     * Spreads the percent evenly around coinPair.price. For example, price 200.00 with 10 gives
     * 2.00 * 10 / 2 = 10, so the range is 190 to 210. The divisions are exact, so a
     * whole-number price of 150 gives 1.5 there. A null percent gives 0 to 0.
     */
    fun range(persentage: Double?): Pair<BigDecimal, BigDecimal> {
        return when {
            persentage != null -> {
                val p = persentage.toDouble()
                ((vmState.value.setting.coinPair.price.divide(
                    BigDecimal.valueOf(100)
                )).multiply(BigDecimal.valueOf(p))).divide(
                    BigDecimal.valueOf(2)
                ).let {
                    vmState.value.setting.coinPair.price.subtract(it) to vmState.value.setting.coinPair.price.add(
                        it
                    )
                }
            }
            else -> BigDecimal.valueOf(0) to BigDecimal.valueOf(0)
        }
    }
}
