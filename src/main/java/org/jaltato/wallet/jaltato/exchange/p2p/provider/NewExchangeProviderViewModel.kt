/*
 * Runs a peer-to-peer exchange form against one provider offer (exchangerObj) for one selected
 * coin pair (pairsExchangerObj), and both must be set before any amount is entered because most
 * paths dereference them with !!. Typing into either side goes through setFromValue or setToValue,
 * which convert fiat to crypto and apply coinPair.price to get a gross amount for the other side.
 * One of four fee routines then estimates network fees asynchronously, subtracts them with the
 * provider transactionFee, writes the derived amounts and ends in isValidOrder. That method turns
 * balances, reserves and limits into error flags and the isValidOrder state that gates submission.
 * A scheduled poll from start() and checkBeforeCreateNewExchange both refetch the provider, post
 * warnings about changed terms and revalidate, and checkBeforeCreateNewExchange then submits a
 * normal or an atomic-swap order.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.DefaultBlockParameter
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.adapters.Eip20Adapter
import org.jaltato.wallet.core.badge
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.jaltato.atomicswap.IAtomicSwapManager
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.roundToString
import org.jaltato.wallet.jaltato.exchange.p2p.P2PFeeWrapper
import org.jaltato.wallet.jaltato.logger.model.UserMode
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.NewExchange
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.models.kyc.KycObj
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.balance.CoinInfo
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.swap.SwapMainModule

class NewExchangeProviderViewModel(private var apiKey: String?, private val networkManager: DexNetworkManager,
                                   private val adapterManager: IAdapterManager,
                                   internal val marketKit: MarketKitWrapper,
                                   private val dexPaymentManager: DexPaymentManager,
                                   internal val atomicSwapManager: IAtomicSwapManager
) : ViewModel() {
    /**
     * Compose flag for the approve action; each didApproveDelay result sets it back to true,
     * whether the allowance query succeeds or fails.
     */
    val approveEnabled = mutableStateOf(true)
    /**
     * Starts true, so the first zero receiving amount seen by isValidOrder raises no message, and
     * isValidOrder clears it there. While it is still true, setFromValue also refreshes the BEP20
     * allowance for atomic swaps.
     */
    var zeroCompareFirstTime: Boolean = true
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /**
     * One-shot error texts for the UI; every writer here uses postValue, so it can be fed from
     * background callbacks.
     */
    val onFailedLiveEvent = SingleLiveEvent<String?>()
    val onWarningLiveEvent = SingleLiveEvent<String?>()
    /**
     * Mirrors the auth-error stream subscribed in init.
     */
    val showErrorSocketDialog = mutableStateOf(false)

    /**
     * Holds the string last passed to setFromValueObj.
     */
    val fromValueObj = MutableLiveData<String?>(null)
    /**
     * Sending-side crypto amount as typed or as derived from the receiving side; isValidOrder
     * reads it as a double.
     */
    val fromValue = mutableStateOf(NumberWrapper(""))
    val fromError = mutableStateOf(false)
    val fromBalanceNativeError = mutableStateOf(false)
    val toError = mutableStateOf(false)
    /**
     * Receiving-side crypto amount, net of network and provider fees once a fee routine has
     * finished.
     */
    val toValue = mutableStateOf(NumberWrapper(""))

    /**
     * Fiat equivalents of the two sides, mostly rounded to two decimals with HALF_UP.
     */
    val toFiatValue = mutableStateOf(NumberWrapper(0.0))
    val fromFiatValue = mutableStateOf(NumberWrapper(0.0))

    /**
     * Native-coin balance of the sending wallet; a null value counts as 0 when isValidOrder
     * compares it with feeFromNetworkNative.
     */
    val fromNativeBalance = mutableStateOf<NumberWrapper?>(null)
    val fromNativeTicker = mutableStateOf("")

    /**
     * Network fee for sending the source coin, as returned by calculateFee; isValidOrder and
     * setMaxP2P subtract it from the balance when the coin has no separate fee token.
     */
    val feeFromNetwork = mutableStateOf(java.math.BigDecimal.ZERO)

    /**
     * Native-coin fee that the sending wallet must cover; a native balance below this value sets
     * fromBalanceNativeError.
     */
    val feeFromNetworkNative = mutableStateOf(java.math.BigDecimal.ZERO)
    /**
     * Receiving-side cost: on most paths the network fee plus the provider transactionFee;
     * isValidOrder and setMaxP2P subtract it from the reserves.
     */
    val feeToNetwork = mutableStateOf(java.math.BigDecimal.ZERO)

    /**
     * Provider availability from each refetch; a null isExchangerActive counts as offline.
     */
    val onLineStatus = mutableStateOf(false)

    /**
     * Selected pair with wallets, balances, fiat flags and receive addresses. isValidOrder and
     * setMaxP2P dereference both sides' wallet tokens with !!, so the pair must be set before any
     * validation.
     */
    var pairsExchangerObj = MutableLiveData<PairsExchangerObj?>(null)
    /**
     * The provider offer: prices, reserves, limits, fees and wallet addresses; each successful
     * refetch replaces it.
     */
    val exchangerObj = MutableLiveData<ExchangerObj?>(null)

    val onSendSuccessfulLiveEvent = SingleLiveEvent<String>()
    /**
     * Gates order submission. Every input change clears it first, and it is set again only by
     * isValidOrder; any failed fee estimate or order request sets it back to false.
     */
    val isValidOrder = mutableStateOf(false)

    val bankAccounts = mutableStateOf(listOf<PaymentMethodObj>())
    /**
     * Chosen payout method; setBankCard accepts a method only when its currency ISO code matches
     * the receiving coin code, and a fiat receiving side needs one to pass isValidOrder.
     */
    var paymentMethod: PaymentMethodObj? = null

    /**
     * Single-threaded scheduler for the provider poll; a shut-down executor rejects new tasks, so
     * start() makes a fresh one after stop().
     */
    private var executorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * 0.5 is exact in binary, so BigDecimal(0.5) is exactly 0.5 until clientSlippage(input)
     * replaces it.
     */
    private var clientSlippage = BigDecimal(0.5)
    /**
     * Seconds between polls; the first poll runs one second after start().
     */
    private var delay = 10L


    /**
     * Holds the auth-error subscription from init and is cleared in onCleared.
     */
    private val disposables = CompositeDisposable()

    val isValidKyc = mutableStateOf(false)

    /**
     * distinctUntilChanged means the dialog flag is written only when the auth-error state
     * actually flips.
     */
    init {
        disposables.add(MainModule.jaltaToService.onErrorAuthObservable.distinctUntilChanged().subscribeIO {
            showErrorSocketDialog.value = it
        })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Returns the request unsubscribed; nothing runs until the caller subscribes.
     */
    fun initKycUrl(): Single<String> {
        return networkManager.apiKycForm()
    }

    /**
     * Stops the service before logging in again, so the login starts from a stopped service.
     */
    fun startDexExchanger() {
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
    }

    fun start() {
        if (executorService.isShutdown) executorService = Executors.newSingleThreadScheduledExecutor()
        // With a fixed delay, the next poll is counted from the end of the previous run;
        // isExchangerOnline returns as soon as its request is subscribed, so polls come about
        // every delay seconds.
        executorService.scheduleWithFixedDelay({
            isExchangerOnline()
        }, 1, delay, TimeUnit.SECONDS)

        // The user's saved payment methods are loaded once per start() call and again in
        // setBankCard.
        dexPaymentManager.paymentByUser().subscribeIO {
            bankAccounts.value = it
        }
    }

    /**
     * shutdownNow drops pending polls; a later start() builds a new executor.
     */
    fun stop() {
        executorService.shutdownNow()
    }

    /**
     * Runs on the scheduler thread. It refetches the provider, posts warnings about changed terms,
     * updates the online flag and exchangerObj, then revalidates the current amounts against the
     * new terms.
     */
    private fun isExchangerOnline() {
        Log.d("isExchangerOnline", Gson().toJson(exchangerObj.value))

        // Without an API key there is nothing to query.
        if (apiKey == null) return
        // The presence of userId is the check, but the request below uses id, which is also
        // dereferenced with !!.
        if (exchangerObj.value?.userId == null) return

        networkManager.getExchangerObjById(apiKey!!, exchangerObj.value!!.id!!).subscribeIO(
            {
                // The old offer is read before postValue replaces it, so
                // compareProvidersDifferences compares the previous terms with the new ones.
                val oldExchangerObj = exchangerObj.value!!
                this.compareProvidersDifferences(oldExchangerObj, it)

                // Update online status
                onLineStatus.value = it.isExchangerActive ?: false
                Log.d("isExchangerOnline", "getExchangerObjById: ${Gson().toJson(it)}")

                //  Update exchanger obj by provider check
                this.exchangerObj.postValue(it)

                // The response object is passed directly because exchangerObj.value still holds
                // the old offer until the posted value is applied.
                isValidOrder(fromValue.value.double(), toValue.value.double(), it)
            },
            {
                Log.d("isExchangerOnline", "getExchangerObjById: ERROR" + it.localizedMessage)
                // Failures reach the UI as a "Status:" message, and the form state is left
                // unchanged.
                onFailedLiveEvent.postValue("Status: ${it.localizedMessage}")
            }
        )
    }

    /**
     * Recomputes every limit check for the given amounts and publishes the error flags and
     * isValidOrder. It reads pairsExchangerObj and provider (by default exchangerObj), so both
     * must already be set. Missing limits on the provider are treated as no limit.
     */
    internal fun isValidOrder(fromAmount: Double, toAmount: Double, provider: ExchangerObj? = exchangerObj.value) {
        // The log tag matches the polling logs, so validation runs show up in the same stream.
        Log.d("isExchangerOnline", "isValidOrder")
        // Clears the spinner that setFromValue and setToValue start, because every successful fee
        // path ends here.
        _isRefreshing.postValue(false)

        // Both sides' wallet tokens are dereferenced with !!, so a missing pair or wallet throws
        // here. When feeTokenData yields a coin code, the sending balance is compared as it is;
        // otherwise feeFromNetwork is subtracted first.
        val feeCoinFrom = App.feeCoinProvider.feeTokenData(pairsExchangerObj.value?.from?.wallet?.token!!)?.first?.coin?.code
        val hasPlatformTokenFrom = feeCoinFrom != null
        // fromEnoughMax below, for example: balance 1.0 with fee 0.001 and no fee token gives a
        // limit of 0.999, so sending 0.9995 sets fromError. A fiat sending side is never flagged.
        val hasPlatformTokenTo = App.feeCoinProvider.feeTokenData(pairsExchangerObj.value?.to?.wallet?.token!!)?.first?.coin?.code != null


        /*
         *  FROM
         */
        val fromEnoughMax = fromAmount > ((if (!hasPlatformTokenFrom) pairsExchangerObj.value?.from?.balance?.subtract(feeFromNetwork.value)!!.toDouble() else pairsExchangerObj.value?.from?.balance?.toDouble())
            ?: 0.0) && !(pairsExchangerObj.value?.from?.isFiat ?: false)

        // A zero amount is excluded, so an empty field is not reported as below the minimum; zero
        // is caught by toTooSmall instead. A null minimum means no minimum.
        val fromTooSmall = fromAmount < (provider?.minimumExchangeAmountCoin1?.toDouble() ?: 0.0) && fromAmount > 0.0

        /*
         *  TO
         */
        val toTooBig = provider?.maximumExchangeAmountCoin2?.toDouble().let { it != null && toAmount > it }

        // Like toTooBig above, a null limit yields false through let, so a missing maximum or
        // reserveLimitation imposes no cap.
        val toTooBigReserve  = provider?.reserveLimitation?.toDouble().let { it != null && toAmount > it }

        // Caps the receiving amount at reserveInCoin2, or at min(Long.MAX_VALUE,
        // reserveLimitation) when the reserve is missing. Without a fee token the receiving fee is
        // subtracted first: reserve 100 with feeToNetwork 0.5 gives a cap of 99.5, so 99.8 is
        // flagged.
        val toTooBigReserve2 = toAmount > (if (!hasPlatformTokenTo) {
            val reserveInCoin2 = provider?.reserveInCoin2 ?: (BigDecimal(Long.MAX_VALUE).min(provider?.reserveLimitation ?: BigDecimal(Long.MAX_VALUE)))
            reserveInCoin2.subtract(feeToNetwork.value).toDouble()
        } else {
            provider?.reserveInCoin2?.toDouble() ?: (BigDecimal(Long.MAX_VALUE).min(provider?.reserveLimitation ?: BigDecimal(Long.MAX_VALUE))).toDouble()
        })

        // Also true when fees exceed the gross amount and the derived net goes negative.
        val toTooSmall = toAmount <= 0.0


        // True for a crypto receiving side, and for a fiat receiving side that has a payment
        // method; false when the receiving side is missing.
        val paymentOk = if (paymentMethod != null && pairsExchangerObj.value?.to?.isFiat == true) true
        else pairsExchangerObj.value?.to?.isFiat == false


        /*
         *  PLATFORM TOKEN FOR TRANSFER FEE
         */
        val fromHasFeeCoin = (fromNativeBalance.value?.double() ?: 0.0) < feeFromNetworkNative.value.toDouble()


        // fromHasFeeCoin, computed above, is true when the native balance is below the native fee.
        // Each message checks the flags from the previous run, which are written only further
        // down, so a message posts only when the form was not already in error and repeated polls
        // with the same bad amount stay silent.
        if (fromTooSmall && !toError.value) {
            Log.e("onFailedLiveEvent", "onFailedLiveEvent 2")

            onFailedLiveEvent.postValue(Translator.getString(R.string.input_amount_is_less_than_the_minimum_payment, provider?.minimumExchangeAmountCoin1?.toDouble() ?: 0.0))
        }

        if (toTooBig && !toError.value) {
            Log.e("onFailedLiveEvent", "onFailedLiveEvent 2")

            onFailedLiveEvent.postValue(Translator.getString(R.string.input_amount_exceeds_the_maximum_payment, "${NumberWrapper(provider?.maximumExchangeAmountCoin2).displayRound()} ${pairsExchangerObj.value?.to?.coinCode}"))
        }

        if (toTooBigReserve && !toError.value) {
            Log.e("onFailedLiveEvent", "onFailedLiveEvent 2")

            onFailedLiveEvent.postValue(Translator.getString(R.string.input_amount_exceeds_exchange_reserve, "${NumberWrapper(provider?.reserveLimitation).displayRound()} ${pairsExchangerObj.value?.to?.coinCode}"))
        }

        if (toTooBigReserve2 && !toError.value) {
            onFailedLiveEvent.postValue(Translator.getString(R.string.input_amount_exceeds_exchange_reserve, provider?.reserveInCoin2 ?: 0.0))
        }

        // Same rule for the native-fee message, using fromBalanceNativeError from the previous
        // run.
        if (fromHasFeeCoin && !fromBalanceNativeError.value) {
            onFailedLiveEvent.postValue(Translator.getString(R.string.you_need_to_process_this_transaction, "${NumberWrapper(feeFromNetworkNative.value).displayRound()} $feeCoinFrom"))
        }

        // The first zero receiving amount, for example an empty form, passes silently; later ones
        // report an amount derived from toValue.
        if (toTooSmall && !toError.value) {
            if (zeroCompareFirstTime) {
                zeroCompareFirstTime = false
            } else {
                // Converts the receiving value back through priceInCoin2 and flips its sign:
                // toValue -0.3 with priceInCoin2 2 gives -0.150000, shown as 0.150000.
                val current = toValue.value.decimal().divide(provider?.priceInCoin2, 6, RoundingMode.HALF_UP).negate()
                onFailedLiveEvent.postValue(Translator.getString(R.string.input_amount_is_less_than_the_minimum_payment, current))
            }
        }

        // Flags are written after the messages so the next run can tell whether the form was
        // already in error.
        fromError.value = fromEnoughMax
        // Every limit breach lands in toError, including the sending-side minimum check
        // fromTooSmall.
        toError.value = toTooBigReserve2 || toTooSmall || toTooBig || fromTooSmall || toTooBigReserve
        fromBalanceNativeError.value = fromHasFeeCoin

        // Also requires both amounts to be strictly positive, so a zero or negative net never
        // validates.
        isValidOrder.value = !toError.value && !fromError.value && fromAmount > 0.0 && toAmount > 0.0 && !fromHasFeeCoin && paymentOk

        App.remoteLogger.verbose("isValidOrder", "${!toError.value} ${!fromError.value} $fromAmount $toAmount ${!fromHasFeeCoin} $paymentOk")
    }

    /**
     * Same refetch as the poll, followed by submission when the refreshed offer still validates
     * the current amounts. Errors are posted and nothing is submitted.
     */
    fun checkBeforeCreateNewExchange() {
        if (apiKey == null) return
        if (exchangerObj.value?.userId == null) return

        networkManager.getExchangerObjById(apiKey!!, exchangerObj.value!!.id!!).subscribeIO(
            {
                val oldExchangerObj = exchangerObj.value!!
                this.compareProvidersDifferences(oldExchangerObj, it)

                // Update online status
                onLineStatus.value = it.isExchangerActive ?: false
                Log.d("isExchangerOnline", "getExchangerObjById: ${Gson().toJson(it)}")

                //  Update exchanger obj by provider check
                this.exchangerObj.postValue(it)

                // postValue applies later, so the fresh provider is checked directly.
                isValidOrder(fromValue.value.double(), toValue.value.double(), it)

                // isValidOrder ran synchronously just above, so this read sees its fresh result.
                // Exactly one of the two submit paths runs, chosen by the provider's isAtomicSwap.
                if (isValidOrder.value && !it.isAtomicSwap) {
                    Log.e("isExchangerOnline", "checkBeforeCreateNewExchange createNewExchange")
                    createNewOrder()
                }

                if (isValidOrder.value && it.isAtomicSwap) {
                    createNewAtomicOrder()
                }
            },
            {
                Log.d("isExchangerOnline", "getExchangerObjById: ERROR" + it.localizedMessage)
                onFailedLiveEvent.postValue("Status: ${it.localizedMessage}")
            }
        )
    }

    fun createNewAtomicOrder() {
        val transactionFee = exchangerObj.value?.transactionFee ?: java.math.BigDecimal.valueOf(0.0)

        // Coin identifiers take the form TICKER_NETWORK, with NATIVE when the network type is
        // null; for example ticker ETH with no network type gives ETH_NATIVE. A missing
        // timeToRefund becomes 2.
        atomicSwapManager.generateRequest(
            coinHave = "${exchangerObj.value?.fromCoin?.ticker}_${exchangerObj.value?.fromCoin?.networkType ?: "NATIVE"}",
            coinWant = "${exchangerObj.value?.toCoin?.ticker}_${exchangerObj.value?.toCoin?.networkType ?: "NATIVE"}",
            amountFrom = fromValue.value.string(),
            amountTo = toValue.value.string(),
            timeToRefund = exchangerObj.value?.timeToRefund ?: 2L
        ).subscribeIO(
            { params ->
                // Start the exchange
                val new = NewExchange(fromValue.value.decimal(),
                    toValue.value.decimal(),
                    pairsExchangerObj.value!!.to!!.coinInfo.coinReceiveAddress,
                    this.exchangerObj.value!!.id!!,
                    paymentMethod?.userPaymentMethodId,
                    clientSlippage = clientSlippage,
                    params = params.second)

                // The second element of the generated params travels inside the order, and the
                // order is logged before it is sent.
                App.remoteLogger.verbose("createNewOrder", new, UserMode.CLIENT)

                // CRYPTO - CRYPTO
                if (pairsExchangerObj.value!!.to?.isFiat != true &&
                    pairsExchangerObj.value!!.from?.isFiat != true
                ) {
                    // Only crypto-to-crypto pairs are submitted on this path; with a fiat side,
                    // nothing is sent after the request is generated and no event is posted.
                    networkManager.createCryptoCrypto(
                        apiKey!!,
                        new
                    ).subscribeIO(
                        {
                            // The new order id reaches the UI through onSendSuccessfulLiveEvent.
                            onSendSuccessfulLiveEvent.postValue(it.id!!)
                        },
                        {
                            // A rejected order clears isValidOrder, so the user must change an
                            // input or revalidate before resubmitting.
                            isValidOrder.value = false
                            onFailedLiveEvent.postValue(it.localizedMessage)
                        }
                    )
                }
            },
            {
                // A failed swap-request generation is handled like a failed order: the submit
                // state is cleared and the message posted.
                Log.e("createNewAtomicOrder", "ERROR${it.localizedMessage}")
                isValidOrder.value = false
                onFailedLiveEvent.postValue(it.localizedMessage)
            }
        )
    }

    /**
     * Sends the order through the endpoint chosen by the two isFiat flags. The four branches are
     * mutually exclusive, and when either flag is null none of them matches, so nothing is sent.
     * Both fiat-sending branches call createFiatCrypto.
     */
    fun createNewOrder() {
        val new = NewExchange(fromValue.value.decimal(),
                toValue.value.decimal(),
                pairsExchangerObj.value!!.to!!.coinInfo.coinReceiveAddress,
                this.exchangerObj.value!!.id!!,
                paymentMethod?.userPaymentMethodId,
                clientSlippage = clientSlippage)

        // Logged before any branch runs, so even a pair that matches no branch leaves a record.
        App.remoteLogger.verbose("createNewExchange", new, UserMode.CLIENT)

        // FIAT - CRYPTO
        if (pairsExchangerObj.value!!.from?.isFiat == true &&
            pairsExchangerObj.value!!.to?.isFiat == false
        ) {
            // Each branch has the same callbacks: on success the order id goes to
            // onSendSuccessfulLiveEvent; on failure isValidOrder is cleared and the message
            // posted.
            networkManager.createFiatCrypto(
                apiKey!!,
                new
            ).subscribeIO(
                {
                    Log.d("createNewExchange F-C", Gson().toJson(it))
                    onSendSuccessfulLiveEvent.postValue(it.id!!)
                },
                {
                    Log.d("createNewExchange F-C err", Gson().toJson(it))
                    isValidOrder.value = false
                    onFailedLiveEvent.postValue(it.localizedMessage)
                }
            )
        }

        // CRYPTO - FIAT
        if (pairsExchangerObj.value!!.from?.isFiat == false &&
            pairsExchangerObj.value!!.to?.isFiat == true
        ) {
            networkManager.createCryptoFiat(
                apiKey!!,
                new
            ).subscribeIO(
                {
                    Log.d("createNewExchange C-F", Gson().toJson(it))
                    onSendSuccessfulLiveEvent.postValue(it.id!!)
                },
                {
                    Log.d("createNewExchange C-F err", Gson().toJson(it))
                    isValidOrder.value = false
                    onFailedLiveEvent.postValue(it.localizedMessage)
                }
            )
        }

        // FIAT - FIAT
        if (pairsExchangerObj.value!!.from?.isFiat == true &&
            pairsExchangerObj.value!!.to?.isFiat == true
        ) {
            networkManager.createFiatCrypto(
                apiKey!!,
                new
            ).subscribeIO(
                {
                    Log.d("createNewExchange F-F", Gson().toJson(it))
                    onSendSuccessfulLiveEvent.postValue(it.id!!)
                },
                {
                    Log.d("createNewExchange F-F err", Gson().toJson(it))
                    isValidOrder.value = false
                    onFailedLiveEvent.postValue(it.localizedMessage)
                }
            )
        }

        // CRYPTO - CRYPTO
        if (pairsExchangerObj.value!!.to?.isFiat == false &&
            pairsExchangerObj.value!!.from?.isFiat == false
        ) {
            // The payload is logged only for crypto-to-crypto orders.
            Log.d("createNewExchange C-C", Gson().toJson(new))

            networkManager.createCryptoCrypto(
                apiKey!!,
                new
            ).subscribeIO(
                {
                    Log.d("createNewExchange C-C", Gson().toJson(it))
                    onSendSuccessfulLiveEvent.postValue(it.id!!)
                },
                {
                    Log.d("createNewExchange C-C err", Gson().toJson(it))
                    isValidOrder.value = false
                    onFailedLiveEvent.postValue(it.localizedMessage)
                }
            )
        }
    }

    /**
     * Handles input on the sending side; onClickReverse means the text is a fiat amount. The
     * sending value is converted to a gross receiving amount via coinPair.price and passed to a
     * fee routine, which later fills toValue and runs isValidOrder.
     */
    fun setFromValue(inputAmount: String, onClickReverse: Boolean) {
        App.remoteLogger.verbose("setFromValue", "$inputAmount $onClickReverse", UserMode.CLIENT)

        // For atomic swaps from a BEP20 token, the allowance for the swap contract is refreshed
        // while zeroCompareFirstTime is still true.
        if (exchangerObj.value?.isAtomicSwap == true) {
            if (pairsExchangerObj.value?.from?.badge == "BEP20" && zeroCompareFirstTime) {
                didApprove(pairsExchangerObj.value?.from?.wallet)?.let { single ->
                    single.subscribeIO({
                        // The allowance feeds approveData; an error resets it to null, which
                        // approveData treats as zero.
                        approvedBalance.value = it
                        Log.d("NewExchangeProviderViewModel", "allowance $it")
                    }, {
                        approvedBalance.value = null
                        Log.e("NewExchangeProviderViewModel", "didApprove() error")
                    })
                }
            }
        }

        // Stays zero for empty input, so the fee routines estimate on a zero amount.
        var newFromValue = java.math.BigDecimal.ZERO

        // The spinner is cleared by isValidOrder or by a fee error callback.
        _isRefreshing.postValue(true)

        // For disable button
        isValidOrder.value = false

        // Non-numeric text such as "" or "." counts as zero. The other side is zeroed while the
        // typed field keeps the raw text.
        if ((inputAmount.toDoubleOrNull() ?: 0.0) == 0.0) {
            if (onClickReverse) {
                fromFiatValue.value = NumberWrapper(inputAmount)
                fromValue.value = NumberWrapper.ZERO
            } else {
                fromFiatValue.value = NumberWrapper.ZERO
                fromValue.value = NumberWrapper(inputAmount)
            }

            toValue.value = NumberWrapper.ZERO
            toFiatValue.value = NumberWrapper.ZERO
        } else {
            // A non-zero amount requires exchangerObj and its coinPair; both are dereferenced with
            // !!.
            val pair = exchangerObj.value!!
            if (onClickReverse) {
                // Fiat to crypto: 8 significant digits, then floored to 8 places. 100 / 30000 =
                // 0.0033333333 becomes 0.00333333; a missing USDT price divides by 1.
                fromFiatValue.value = NumberWrapper(inputAmount)

                // Conversion from FIAT to CRYPTO
                newFromValue = java.math.BigDecimal(inputAmount)
                    .divide(pair.coinPair?.priceCoin1InUsdt ?: java.math.BigDecimal.ONE, MathContext(8, RoundingMode.HALF_UP))
                    .setScale(8, RoundingMode.FLOOR)
                // The derived crypto amount is shown, then multiplied by price to give the gross
                // receiving amount: 0.00333333 at price 20 gives 0.0666666.
                fromValue.value = NumberWrapper(newFromValue)

                newFromValue = newFromValue.multiply(pair.coinPair!!.price)
            } else {
                fromValue.value = NumberWrapper(inputAmount)

                // Gross receiving amount = typed crypto × price; for example 2 × 20 = 40 before
                // fees.
                newFromValue = java.math.BigDecimal(inputAmount).multiply(pair.coinPair!!.price)
                // The fiat value is rounded to cents. For example, 2 * 1234.56 = 2469.12 stays
                // 2469.12.
                fromFiatValue.value = NumberWrapper(
                    java.math.BigDecimal(inputAmount).multiply(pair.coinPair?.priceCoin1InUsdt)
                        .setScale(2, RoundingMode.HALF_UP)
                )
            }
        }

        // A missing exchangerObj also takes the atomic branch.
        if (exchangerObj.value.run { this != null && !this.isAtomicSwap }) {
            feeNetworkWhenInputFrom(newFromValue)
        } else {
            feeNetworkWhenInputFromAtomic(newFromValue)
        }
    }

    /**
     * Mirror of setFromValue for the receiving side. It derives the sending amount by dividing by
     * coinPair.price and passes it to a fee routine, which works out the fee-inclusive sending
     * amount.
     */
    fun setToValue(inputAmount: String, onClickReverse: Boolean) {
        App.remoteLogger.verbose("setToValue", "$inputAmount $onClickReverse", UserMode.CLIENT)

        var newToValue = java.math.BigDecimal.ZERO

        // As in setFromValue, the spinner and the submit state are reset before any calculation.
        _isRefreshing.postValue(true)

        // For disable button
        isValidOrder.value = false

        // Zero or non-numeric input clears both sending fields.
        if ((inputAmount.toDoubleOrNull() ?: 0.0) == 0.0) {
            if (onClickReverse) {
                toFiatValue.value = NumberWrapper(inputAmount)
                toValue.value = NumberWrapper.ZERO
            } else {
                toFiatValue.value = NumberWrapper.ZERO
                toValue.value = NumberWrapper(inputAmount)
            }

            fromFiatValue.value = NumberWrapper.ZERO
            fromValue.value = NumberWrapper.ZERO
        } else {
            val pair = exchangerObj.value!!
            if (onClickReverse) {
                // Fiat 100 at priceCoin2InUsdt 2 gives 50 of the receiving coin, floored to 8
                // places.
                toFiatValue.value = NumberWrapper(inputAmount)
                // Conversion from FIAT to CRYPTO
                newToValue = java.math.BigDecimal(inputAmount).divide(
                    pair.coinPair?.priceCoin2InUsdt ?: java.math.BigDecimal.ONE,
                    MathContext(8, RoundingMode.FLOOR)
                ).setScale(8, RoundingMode.FLOOR)
                toValue.value = NumberWrapper(newToValue)

                // A zero price yields a zero sending amount instead of dividing: 50 at price 20
                // gives 2.5.
                newToValue = if (pair.coinPair!!.price.compareTo(java.math.BigDecimal.ZERO) != 0) newToValue.divide(pair.coinPair!!.price, MathContext(8, RoundingMode.HALF_UP)) else java.math.BigDecimal.ZERO

            } else {
                toValue.value = NumberWrapper(inputAmount)

                // toFiatValue uses the coin2 USDT price with two decimals: 50 × 2 = 100.00.
                toFiatValue.value = NumberWrapper(java.math.BigDecimal(inputAmount).multiply(pair.coinPair!!.priceCoin2InUsdt)
                    .setScale(2, RoundingMode.HALF_UP))
                // The typed text goes through Double, then BigDecimal.valueOf, before dividing by
                // price; a zero price gives zero.
                newToValue = inputAmount.toDoubleOrNull().run {
                    val newValue = java.math.BigDecimal.valueOf(this ?: 0.0)

                    // Conversion from CRYPTO to CRYPTO
                    if (pair.coinPair!!.price.compareTo(java.math.BigDecimal.ZERO) != 0) newValue.divide(pair.coinPair!!.price, MathContext(8, RoundingMode.HALF_UP)) else java.math.BigDecimal.ZERO
                }

            }

        }

        // newToValue is the sending-side amount here, so it becomes the fromAmount parameter of
        // the fee routines.
        if (exchangerObj.value.run { this != null && !this.isAtomicSwap }) {
            feeNetworkWhenInputTo(newToValue)
        } else {
            feeNetworkWhenInputToAtomic(newToValue)
        }

    }

    /**
     * Fills each side's coinInfo with its wallet's receive address; the other CoinInfo fields are
     * left empty. The item is changed in place before it is posted, and later routines use the
     * receiving address as the fee recipient and the order's payout address.
     */
    fun setPairsExchangerObj(item: PairsExchangerObj) {
        App.adapterManager.getReceiveAdapterForWallet(item.from!!.wallet)?.also {
            item.from?.coinInfo = CoinInfo(it.receiveAddress, "", "", "")
        }
        App.adapterManager.getReceiveAdapterForWallet(item.to!!.wallet)?.also {
            item.to?.coinInfo = CoinInfo(it.receiveAddress, "", "", "")
        }
        // postValue applies later on the main thread, so reading pairsExchangerObj.value right
        // after this call still returns the previous pair.
        pairsExchangerObj.postValue(item)

        App.remoteLogger.verbose("setPairsExchangerObj", item, UserMode.CLIENT)
    }

    /**
     * Deferred like setPairsExchangerObj, so the offer becomes visible only after the main thread
     * runs.
     */
    fun setExchangerObj(item: ExchangerObj) {
        exchangerObj.postValue(item)
    }

    fun setFromValueObj(item: String) {
        fromValueObj.postValue(item)
    }

    /**
     * The KYC flag simply mirrors the object's confirmation state.
     */
    fun setKycObj(item: KycObj) {
        isValidKyc.value = item.isConfirmed()
    }

    /**
     * toAmount is the gross receiving amount before fees. The sending-side fee for fromValue and
     * the receiving-side fee are requested separately and in no set order; only the receiving side
     * calls isValidOrder, which may still read an earlier feeFromNetwork.
     */
    private fun feeNetworkWhenInputFrom(toAmount: java.math.BigDecimal) {
        // Update from network fee
        pairsExchangerObj.value?.from?.run {
            // A fiat sending side has no network fee.
            if (this.isFiat) {
                feeFromNetwork.value = java.math.BigDecimal.ZERO
            } else {
                Log.e("calculateFee 1", "-----------1")
                // The recipient of the sending transfer is the provider's walletAddress.
                calculateFee(this.wallet!!, fromValue.value.decimal(), exchangerObj.value!!.walletAddress!!)
                    .subscribeIO(
                        {
                            Log.e("calculateFee 1", "feeFrom2:$it")
                            App.remoteLogger.verbose("feeNetworkWhenInputFrom 1", it, UserMode.CLIENT)
                            feeFromNetwork.value = it
                        },
                        {
                            isValidOrder.value = false
                            Log.e("calculateFee 1", "ERROR${it.localizedMessage}")
                            App.remoteLogger.error("feeNetworkWhenInputFrom 1", it, UserMode.CLIENT)
                        }
                    )
            }
        }

        // The receiving side turns the gross amount into a net by subtracting the estimated
        // network fee and the provider transactionFee, which defaults to 0.
        pairsExchangerObj.value?.to?.run {
            // Exchanger provider fee
            val providerTransactionFee = exchangerObj.value?.transactionFee
                ?: BigDecimal.valueOf(0.0)

            // The coin2 USDT price converts the receiving net into fiat.
            val priceInUsdt = exchangerObj.value!!.coinPair!!.priceCoin2InUsdt

            if (this.isFiat) {
                // Calculate net
               val net = toAmount.subtract(providerTransactionFee)

                // A fiat payout is floored to cents, while toFiatValue is computed from the
                // unrounded net.
                toValue.value = NumberWrapper(net.setScale(2, RoundingMode.FLOOR))
                Log.e("FEE_NETWORK", "toValue.value:${toValue}")
                toFiatValue.value = NumberWrapper(net.multiply(priceInUsdt))

                // For a fiat receiving side only the provider fee counts, rounded to cents.
                feeToNetwork.value = providerTransactionFee.setScale(2, RoundingMode.HALF_UP)

                App.remoteLogger.verbose("feeNetworkWhenInputFrom 2", "${toFiatValue.value} ${feeToNetwork.value}", UserMode.CLIENT)
                isValidOrder(fromValue.value.double(), net.toDouble())
            } else {
                // Chains in this list get their receiving fee from P2PFeeWrapper; every other
                // chain goes through calculateFee.
                val blockchainType = this?.wallet?.token?.blockchainType
                val isP2P = blockchainType?.let {
                    it == BlockchainType.Bitcoin || it == BlockchainType.Ton || it == BlockchainType.Tron || it == BlockchainType.BinanceSmartChain
                            || it == BlockchainType.BinanceChain || it == BlockchainType.Solana || it == BlockchainType.Ethereum || it == BlockchainType.Xdc
                } ?: false

                if (isP2P) {
                    P2PFeeWrapper.estimateFee(
                        pairsExchangerObj.value!!,
                        exchangerObj.value!!,
                        toAmount
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { feeTo ->
                                feeToNetwork.value = feeTo.add(providerTransactionFee)

                                // Net = gross − network fee − provider fee: 0.08 − 0.001 − 0.002 =
                                // 0.077, floored to 8 places for display, and the unrounded net is
                                // validated.
                                val net = toAmount.subtract(feeTo).subtract(providerTransactionFee)
                                toValue.value = NumberWrapper(net.setScale(8, RoundingMode.FLOOR))
                                toFiatValue.value = NumberWrapper(net.multiply(priceInUsdt).setScale(2, RoundingMode.HALF_UP))

                                isValidOrder(fromValue.value.double(), net.toDouble())
                            },
                            {
                                _isRefreshing.postValue(false)
                                isValidOrder.value = false
                                Log.e(
                                        "P2PFeeWrapper",
                                        "ERORR ${it.localizedMessage}"
                                )
                                App.remoteLogger.error("feeNetworkWhenInputFrom 2", it, UserMode.CLIENT)
                            }
                        )
                } else {
                    // Fee for sending to the user's receive address, with the provider's network-2
                    // wallet as sender and isSender set.
                    val recipient = pairsExchangerObj.value!!.to!!.coinInfo.coinReceiveAddress
                    Log.e("calculateFee 2", "-----------2: $recipient")

                    calculateFee(
                        this.wallet!!,
                        toAmount,
                        recipient,
                        exchangerObj.value!!.walletAddressInNetwork2,
                        isSender = true
                    )
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    { feeTo ->
                                        feeToNetwork.value = feeTo.add(providerTransactionFee)

                                        val net = toAmount.subtract(feeTo).subtract(providerTransactionFee)
                                        toValue.value = NumberWrapper(net.setScale(8, RoundingMode.FLOOR))
                                        toFiatValue.value = NumberWrapper(net.multiply(priceInUsdt).setScale(2, RoundingMode.HALF_UP))

                                        isValidOrder(fromValue.value.double(), net.toDouble())
                                    },
                                    {
                                        _isRefreshing.postValue(false)
                                        isValidOrder.value = false
                                        Log.e("calculateFee 2", "ERORR ${it.localizedMessage}")
                                        App.remoteLogger.error("feeNetworkWhenInputFrom 2", it, UserMode.CLIENT)
                                    }
                            )
                }
            }
        }
    }

    /**
     * fromAmount is the sending amount derived from price alone. The receiving side works from
     * toValue: it adds the network and provider fees and divides by price to get the fee-inclusive
     * sending amount, which it validates against toValue. The sending-side fee is requested
     * afterwards, on fromAmount.
     */
    private fun feeNetworkWhenInputTo(fromAmount: java.math.BigDecimal) {
        pairsExchangerObj.value?.to?.run {
            // A missing transactionFee counts as zero.
            val providerTransactionFee = exchangerObj.value?.transactionFee ?: BigDecimal.valueOf(0.0)

            // The coin1 USDT price converts the recomputed sending amount into fiat.
            val priceInUsdt = exchangerObj.value!!.coinPair!!.priceCoin1InUsdt

            // The value the user typed; the fees are added on top of it rather than taken from it.
            val toFeeTemp = toValue.value.decimal()

            if (this.isFiat) {
                feeToNetwork.value = providerTransactionFee

                val plusFeeProvider = toFeeTemp.add(providerTransactionFee)

                // Fiat receiving: (100 + 1) / 20 = 5.05, with 2 places if the sending side is fiat
                // and 8 otherwise.
                fromValue.value = NumberWrapper(plusFeeProvider.divide(exchangerObj.value!!.coinPair!!.price, if (pairsExchangerObj.value?.from?.isFiat == true) 2 else 8, RoundingMode.HALF_UP))
                fromFiatValue.value = NumberWrapper(fromValue.value.decimal().multiply(priceInUsdt).setScale(2, RoundingMode.HALF_UP))

                App.remoteLogger.verbose("feeNetworkWhenInputTo 2", "${fromValue.value} ${feeToNetwork.value}")
                // The typed receiving value, not a net, is what gets validated.
                isValidOrder(fromValue.value.double(), toFeeTemp.toDouble())
            } else {
                Log.e("calculateFee 2", "-----------3")
                val blockchainType = this?.wallet?.token?.blockchainType
                // Same chain list as in feeNetworkWhenInputFrom, deciding between P2PFeeWrapper
                // and calculateFee.
                val isP2P = blockchainType?.let {
                    it == BlockchainType.Bitcoin || it == BlockchainType.Ton || it == BlockchainType.Tron || it == BlockchainType.BinanceSmartChain
                            || it == BlockchainType.BinanceChain || it == BlockchainType.Solana || it == BlockchainType.Ethereum || it == BlockchainType.Xdc
                } ?: false

                if (isP2P) {
                    P2PFeeWrapper.estimateFee(pairsExchangerObj.value!!, exchangerObj.value!!, toFeeTemp)
                        .subscribeIO(
                            {
                                Log.e("calculateFee 2a", "feeTo:$it")

                                feeToNetwork.value = it.add(providerTransactionFee)

                                // Fee-inclusive gross: typed 50 + network 0.5 + provider 1 = 51.5,
                                // which at price 20 gives a sending amount of 2.575.
                                val plusFeeProvider = toFeeTemp.add(it).add(providerTransactionFee)
                                fromValue.value = NumberWrapper(plusFeeProvider.divide(exchangerObj.value!!.coinPair!!.price, if (pairsExchangerObj.value?.from?.isFiat == true) 2 else 8, RoundingMode.HALF_UP))
                                fromFiatValue.value = NumberWrapper(fromValue.value.decimal().multiply(priceInUsdt).setScale(2, RoundingMode.HALF_UP))

                                App.remoteLogger.verbose("feeNetworkWhenInputTo 2a", "${fromValue.value} ${feeToNetwork.value}")
                                isValidOrder(fromValue.value.double(), toFeeTemp.toDouble())
                            },
                            {
                                _isRefreshing.postValue(false)
                                isValidOrder.value = false
                                Log.e("calculateFee 2a", "ERROR:$it")
                                App.remoteLogger.error("feeNetworkWhenInputTo 2", it)
                            }
                        )
                } else {
                    // Same arithmetic as the P2P branch; the fee comes from calculateFee with the
                    // user's receive address and the provider's network-2 wallet.
                    calculateFee(this.wallet!!, toFeeTemp, pairsExchangerObj.value!!.to!!.coinInfo.coinReceiveAddress, exchangerObj.value!!.walletAddressInNetwork2)
                        .subscribeIO(
                            {
                                Log.e("calculateFee 2", "feeTo:$it")

                                feeToNetwork.value = it.add(providerTransactionFee)

                                val plusFeeProvider = toFeeTemp.add(it).add(providerTransactionFee)
                                fromValue.value = NumberWrapper(plusFeeProvider.divide(exchangerObj.value!!.coinPair!!.price, if (pairsExchangerObj.value?.from?.isFiat == true) 2 else 8, RoundingMode.HALF_UP))
                                fromFiatValue.value = NumberWrapper(fromValue.value.decimal().multiply(priceInUsdt).setScale(2, RoundingMode.HALF_UP))

                                App.remoteLogger.verbose("feeNetworkWhenInputTo 2", "${fromValue.value} ${feeToNetwork.value}")
                                isValidOrder(fromValue.value.double(), toFeeTemp.toDouble())
                            },
                            {
                                _isRefreshing.postValue(false)
                                isValidOrder.value = false
                                Log.e("calculateFee 2", "ERROR:$it")
                                App.remoteLogger.error("feeNetworkWhenInputTo 2", it, UserMode.CLIENT)
                            }
                        )
                }
            }
        }


        // Update from network fee
        pairsExchangerObj.value?.from?.run {
            // The sending-side fee runs after the receiving-side request has been started and is
            // independent of it.
            if (this.isFiat) {
                feeFromNetwork.value = java.math.BigDecimal.ZERO
                App.remoteLogger.verbose("feeNetworkWhenInputTo 1", feeFromNetwork, UserMode.CLIENT)
            } else {
                Log.e("calculateFee 1", "-----------4")
                // isSender is true here, while the matching call in feeNetworkWhenInputFrom leaves
                // it false.
                calculateFee(this.wallet!!, fromAmount, exchangerObj.value!!.walletAddress!!, isSender = true)
                    .subscribeIO(
                        {
                            Log.e("calculateFee 1", "feeFrom1:$it")
                            feeFromNetwork.value = it
                            App.remoteLogger.verbose("feeNetworkWhenInputTo 1", it, UserMode.CLIENT)
                        },
                        {
                            isValidOrder.value = false
                            Log.e("calculateFee 1", "ERROR${it.localizedMessage}")
                            App.remoteLogger.error("feeNetworkWhenInputTo 1", it, UserMode.CLIENT)
                        }
                    )
            }
        }
    }

    /**
     * Atomic-swap version of feeNetworkWhenInputFrom. The two fee requests run in sequence,
     * sending side first, and every chain goes through calculateFee.
     */
    private fun feeNetworkWhenInputFromAtomic(toAmount: java.math.BigDecimal) {
        // Without a sending side the routine returns and leaves the spinner set.
        val fromWallet = pairsExchangerObj.value?.from ?: return
        calculateFee(fromWallet.wallet!!, fromValue.value.decimal(), exchangerObj.value!!.walletAddress!!)
            .subscribeIO(
                { feeFrom ->
                    Log.d("calculateFee 1", "feeFrom2:$feeFrom")
                    App.remoteLogger.verbose("feeNetworkWhenInputFrom 1", feeFrom)
                    feeFromNetwork.value = feeFrom

                    // A missing receiving side ends the callback after the sending fee has been
                    // stored.
                    val toWallet = pairsExchangerObj.value?.to ?: return@subscribeIO

                    // Exchanger provider fee
                    val providerTransactionFee = exchangerObj.value?.transactionFee
                        ?: BigDecimal.valueOf(0.0)

                    val priceInUsdt = exchangerObj.value!!.coinPair!!.priceCoin2InUsdt


                        // Net = gross − network fee − provider fee, as in the non-atomic path.
                        calculateFee(toWallet.wallet!!, toAmount, toWallet.coinInfo.coinReceiveAddress, exchangerObj.value!!.walletAddressInNetwork2, isSender = true)
                            .subscribeIO({ feeTo ->
                                feeToNetwork.value = feeTo.add(providerTransactionFee)

                                val net = toAmount.subtract(feeTo).subtract(providerTransactionFee)
                                toValue.value = NumberWrapper(net.setScale(8, RoundingMode.FLOOR))
                                toFiatValue.value = NumberWrapper(net.multiply(priceInUsdt).setScale(2, RoundingMode.HALF_UP))

                                isValidOrder(fromValue.value.double(), net.toDouble())
                            }, {
                                _isRefreshing.postValue(false)
                                isValidOrder.value = false
                                Log.e("calculateFee A", "ERROR${it.localizedMessage}")
                                App.remoteLogger.error("feeNetworkWhenInputFrom A", it)
                            })

                },
                {
                    _isRefreshing.postValue(false)
                    isValidOrder.value = false
                    Log.e("calculateFee A", "ERROR${it.localizedMessage}")
                    App.remoteLogger.error("feeNetworkWhenInputFrom A", it)
                }
            )
    }

    /**
     * Atomic-swap version of feeNetworkWhenInputTo. feeToNetwork keeps only the network fee, and
     * the sending amount is not recomputed here; isValidOrder checks the values setToValue has
     * already written.
     */
    private fun feeNetworkWhenInputToAtomic(fromAmount: java.math.BigDecimal) {
        val fromWallet = pairsExchangerObj.value?.from ?: return
        Log.d("calculateFee 1", "-----------4")

        calculateFee(fromWallet.wallet!!, fromAmount, exchangerObj.value!!.walletAddress!!, isSender = true)
            .subscribeIO(
                { feeFrom ->
                    Log.d("calculateFee 1", "feeFrom1:$feeFrom")
                    feeFromNetwork.value = feeFrom
                    App.remoteLogger.verbose("feeNetworkWhenInputTo 1", feeFrom)

                    // The receiving side is dereferenced with !!, while a missing sending side
                    // returns quietly above.
                    val toWallet = pairsExchangerObj.value?.to!!
                    val toFeeTemp = toValue.value.decimal()
                    calculateFee(toWallet.wallet!!, toFeeTemp, toWallet.coinInfo.coinReceiveAddress, exchangerObj.value!!.walletAddressInNetwork2)
                        .subscribeIO({ feeTo ->
                            feeToNetwork.value = feeTo
                            // Validates fromValue and toValue as they stand.
                            isValidOrder(fromValue.value.double(), toValue.value.double())
                        }, {
                            _isRefreshing.postValue(false)
                            isValidOrder.value = false
                            Log.e("calculateFee 2", "ERROR${it.localizedMessage}")
                            App.remoteLogger.error("feeNetworkWhenInputTo 2", it)
                        })
                },
                {
                    _isRefreshing.postValue(false)
                    isValidOrder.value = false
                    Log.e("calculateFee 1", "ERROR${it.localizedMessage}")
                    App.remoteLogger.error("feeNetworkWhenInputTo 1", it)
                }
            )
    }

    /**
     * Wraps the chain-specific fee estimators in one Single, chosen by the wallet's blockchain
     * type. sender is used only for Tron and isSender only for the EVM branch; an unlisted chain
     * fails with an error instead of returning 0.
     */
    private fun calculateFee(wallet: Wallet, amount: java.math.BigDecimal, recipient: String, sender: String? = null, isSender: Boolean = false): Single<java.math.BigDecimal> {
        return Single.create { emitter ->
            val feeCoinData = App.feeCoinProvider.feeTokenData(wallet.token)

            if (wallet.token.blockchainType == BlockchainType.Bitcoin ||
                wallet.token.blockchainType == BlockchainType.BitcoinCash ||
                wallet.token.blockchainType == BlockchainType.ECash ||
                wallet.token.blockchainType == BlockchainType.Litecoin ||
                wallet.token.blockchainType == BlockchainType.Dash
                ) {
                // The UTXO-style chains share one estimator, which is called with the wallet,
                // amount and recipient.
                FeeWrapper.bitcoin(wallet, amount, recipient)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            emitter.onSuccess(it)
                        },
                        {
                            emitter.onError(it)
                        }
                    )
            } else if (wallet.token?.blockchainType is BlockchainType.BinanceChain) {
                // This branch matches with a type check, while the others compare with ==.
                Log.e("BlockchainType.BinanceChain", "BlockchainType.BinanceChain")
                FeeWrapper.binanceChain(wallet, amount, recipient)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            emitter.onSuccess(it)
                        },
                        {
                            emitter.onError(it)
                        }
                    )
            } else if (wallet.token.blockchainType == BlockchainType.Zcash) {
                FeeWrapper.zcash(wallet, amount, recipient)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            emitter.onSuccess(it)
                        },
                        {
                            emitter.onError(it)
                        }
                    )
            } else if (
                    wallet.token.blockchainType == BlockchainType.Ethereum ||
                    wallet.token.blockchainType == BlockchainType.BinanceSmartChain ||
                    wallet.token.blockchainType == BlockchainType.Polygon ||
                    wallet.token.blockchainType == BlockchainType.Avalanche ||
                    wallet.token.blockchainType == BlockchainType.Optimism ||
                    wallet.token.blockchainType == BlockchainType.Gnosis ||
                    wallet.token.blockchainType == BlockchainType.Fantom  ||
                    wallet.token.blockchainType == BlockchainType.ArbitrumOne ||
                    wallet.token.blockchainType == BlockchainType.Xdc
                ) {
                Log.d("ZSendTest recipient", "recipient:${recipient}")
                // The success handler, NewExchangeProviderViewModelCalculateFee1_7, receives the
                // emitter along with the fee-coin data, wallet, recipient and isSender; only
                // errors are forwarded inline.
                FeeWrapper.evmNew(wallet, amount, recipient)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        NewExchangeProviderViewModelCalculateFee1_7(feeCoinData, this, wallet, recipient, isSender, emitter),
                        {
                            emitter.onError(it)
                        }
                    )
            } else if (wallet.token.blockchainType == BlockchainType.Solana) {
                FeeWrapper.solana(wallet, amount, recipient)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            emitter.onSuccess(it)
                        },
                        {
                            emitter.onError(it)
                        }
                    )
            } else if (wallet.token?.blockchainType == BlockchainType.Ton) {
                FeeWrapper.ton(wallet, amount, recipient)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            emitter.onSuccess(it)
                        },
                        {
                            emitter.onError(it)
                        }
                    )
            } else if (wallet.token?.blockchainType == BlockchainType.Tron) {
                // Tron is the only chain that gets the sender address. Success goes to
                // NewExchangeProviderViewModelCalculateFee1_13, which receives the emitter,
                // fee-coin data, wallet and amount.
                FeeWrapper.tron(wallet, amount, recipient, sender)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        NewExchangeProviderViewModelCalculateFee1_13(feeCoinData, this, wallet, amount, emitter),
                        {
                            emitter.onError(it)
                        }
                    )
            } else {
                // Chains not listed above fail the Single, so the callers' error paths clear
                // isValidOrder.
                emitter.onError(Exception("No adapter found!"))
            }
        }
    }


    /**
     * Fills in the largest allowed order, either from the sending balance or from the receiving
     * reserve, whichever binds. Exactly one of the four branches runs, depending on which sides
     * have a fee token, and it ends by calling setFromValue or setToValue, which recompute fees
     * and validity.
     */
    fun setMaxP2P() {
        Log.d("exchangerInfo RESERVE", "${exchangerObj.value?.reserveInCoin1} ${exchangerObj.value?.reserveInCoin2}")
        // Any missing limit becomes Long.MAX_VALUE, so it never wins a min().
        val reserveInCoin1 = exchangerObj.value?.reserveInCoin1 ?: BigDecimal(Long.MAX_VALUE)
        // Converts the reserve limit into sending-coin units: 1000 / 20 = 50.00000000.
        val reserveInCoin1ToReserve = exchangerObj.value?.reserveLimitation?.divide(exchangerObj.value?.priceInCoin2, 8, RoundingMode.HALF_DOWN) ?: BigDecimal(Long.MAX_VALUE)
        val maximumExchangeAmountCoin1 = exchangerObj.value?.maximumExchangeAmountCoin1 ?: BigDecimal(Long.MAX_VALUE)
        // Uses the same fallback for a missing reserve as isValidOrder.
        val reserveInCoin2 = exchangerObj.value?.reserveInCoin2 ?: (BigDecimal(Long.MAX_VALUE).min(exchangerObj.value?.reserveLimitation ?: BigDecimal(Long.MAX_VALUE)))
        val reserveLimitation = exchangerObj.value?.reserveLimitation ?: BigDecimal(Long.MAX_VALUE)
        val maximumExchangeAmountCoin2 = exchangerObj.value?.maximumExchangeAmountCoin2 ?: BigDecimal(Long.MAX_VALUE)
        val fromBalance = pairsExchangerObj.value?.from?.balance ?: BigDecimal.ZERO
        // Both sides' tokens are dereferenced with !!; a null fee code means the coin pays its own
        // fee, and branch selection depends on it.
        val feeCoinFrom = App.feeCoinProvider.feeTokenData(pairsExchangerObj.value?.from?.wallet?.token!!)?.first?.coin?.code
        val feeCoinTo = App.feeCoinProvider.feeTokenData(pairsExchangerObj.value?.to?.wallet?.token!!)?.first?.coin?.code

        var info = ""

        if (feeCoinFrom == null && feeCoinTo == null) {
            // Converts the receiving fee to sending units. divide(divisor, roundingMode) keeps the
            // dividend's scale: a fee of 0.5 at price 20 gives 0.025, which HALF_EVEN at one place
            // turns into 0.0.
            val feeToP2PExchanger = (exchangerObj.value?.coinPair?.price?.let {
                feeToNetwork.value.divide(
                    it,
                    RoundingMode.HALF_EVEN
                )
            } ?: BigDecimal.ZERO)

            val c = reserveInCoin1.subtract(feeToP2PExchanger)
            val r = reserveInCoin1ToReserve.subtract(feeToP2PExchanger)
            // The sending-side cap is the smallest of reserve minus fee, limit minus fee, and the
            // provider maximum.
            val f = c.min(r).min(maximumExchangeAmountCoin1)

            // Spendable balance minus the sending fee, truncated to 8 places: 1.23456789 − 0.0001
            // = 1.23446789.
            val fl = fromBalance.subtract(feeFromNetwork.value).setScale(8, RoundingMode.DOWN).stripTrailingZeros()
            // When the balance is the tighter bound on a crypto sending side, the form is filled
            // from the sending side; otherwise it is filled from the receiving reserve.
            if (fl < f && pairsExchangerObj.value?.from?.isFiat == false) {
                info = "null null balance $fl"
                setFromValue("$fl", false)
            } else {

                val feeToNetworkPlusToP2PExchanger = feeToNetwork.value ?: BigDecimal.ZERO

                val g1 = reserveInCoin2.subtract(feeToNetworkPlusToP2PExchanger)
                val g2 = reserveLimitation.subtract(feeToNetworkPlusToP2PExchanger)

                // Receiving cap: reserve 100, limit 80, fee 0.5 and maximum 200 give 79.5,
                // truncated to 8 places.
                val to = g1.min(g2).min(maximumExchangeAmountCoin2).setScale(8, RoundingMode.DOWN).stripTrailingZeros()

                info = "null null reserve $to"

                setToValue("$to", false)
            }
        }

        // The sending coin has a fee token, so its whole balance is compared with no fee
        // subtracted.
        if (feeCoinFrom != null && feeCoinTo == null) {
            val feeToP2PExchanger = (exchangerObj.value?.coinPair?.price?.let {
                feeToNetwork.value.divide(
                    it,
                    RoundingMode.HALF_EVEN
                )
            } ?: BigDecimal.ZERO)

            val c = reserveInCoin1.subtract(feeToP2PExchanger)
            val r = reserveInCoin1ToReserve.subtract(feeToP2PExchanger)
            val f = c.min(r).min(maximumExchangeAmountCoin1)

            // compareTo avoids BigDecimal scale differences when comparing the balance with the
            // cap.
            if (fromBalance.compareTo(f) < 0 && pairsExchangerObj.value?.from?.isFiat == false) {
                info = "$feeCoinFrom null balance $fromBalance"
                setFromValue("$fromBalance", false)
            } else {
                val feeToNetworkPlusToP2PExchanger = feeToNetwork.value ?: BigDecimal.ZERO

                val d1 = reserveInCoin2.subtract(feeToNetworkPlusToP2PExchanger)
                val d2 = reserveLimitation.subtract(feeToNetworkPlusToP2PExchanger)

                val to = d1.min(d2).min(maximumExchangeAmountCoin2).setScale(8, RoundingMode.DOWN).stripTrailingZeros()

                info = "$feeCoinFrom null reserve :$to"
                setToValue("$to", false)
            }
        }

        // The receiving coin has a fee token, so reserves are used without subtracting
        // feeToNetwork.
        if (feeCoinFrom == null && feeCoinTo != null) {
            val c = reserveInCoin1.min(reserveInCoin1ToReserve).min(maximumExchangeAmountCoin1)

            // The sending fee is still subtracted, because the sending coin pays its own fee.
            val fl = fromBalance.subtract(feeFromNetwork.value).setScale(8, RoundingMode.DOWN).stripTrailingZeros()
            if (fl < c && pairsExchangerObj.value?.from?.isFiat == false) {
                info = "null $feeCoinTo balance $fl"
                setFromValue("$fl", false)
            } else {
                // This cap is not truncated to 8 places, unlike the fee-subtracting branches.
                val to = reserveInCoin2.min(reserveLimitation).min(maximumExchangeAmountCoin2).stripTrailingZeros()


                info = "null $feeCoinTo reserve $to"
                setToValue("$to", false)
            }
        }

        // Neither coin pays its own fee, so no fee is subtracted and the fiat flag is not
        // consulted.
        if (feeCoinFrom != null && feeCoinTo != null) {
            val reserve1 = reserveInCoin1.min(reserveInCoin1ToReserve).min(maximumExchangeAmountCoin1)
            if (fromBalance.compareTo(reserve1) < 0) {
                info = "$feeCoinFrom $feeCoinTo balance $reserve1"
                setFromValue(fromBalance.toString(), false)
            } else {
                val reserve2 = reserveInCoin2.min(reserveLimitation).min(maximumExchangeAmountCoin2).stripTrailingZeros()
                info = "$feeCoinFrom $feeCoinTo reserve $reserve2"
                setToValue("$reserve2", false)
            }
        }


        // info records which branch ran and the value it chose.
        Log.d("setMaxP2P", info)
        App.remoteLogger.verbose("setMaxP2P", info)
    }

    /**
     * Refreshes the saved list, then accepts the card only if its currency ISO code matches the
     * receiving coin code; a mismatch keeps the previous method and skips revalidation.
     */
    fun setBankCard(bankAccount: PaymentMethodObj) {
        dexPaymentManager.paymentByUser().subscribeIO {
            bankAccounts.value = it
        }

        if (bankAccount.currency?.iso != pairsExchangerObj.value?.to?.coinCode) return
        paymentMethod = bankAccount

        // Revalidates so that paymentOk can turn the submit button on.
        isValidOrder(fromValue.value.decimal().toDouble(), toValue.value.decimal().toDouble())
    }

    fun clientSlippage(input: Double) {
        Log.d("clientSlippage", input.toString())

        // Going through the string keeps 0.1 as exactly 0.1 instead of its binary expansion.
        clientSlippage = BigDecimal(input.toString())
    }

    /**
     * Posts one warning for each changed term: minimum, receiving reserve and price. != uses
     * equals, which for BigDecimal fields also compares scale, so 1.0 against 1.00 counts as a
     * change. Values are shown as rounded doubles with the coin code.
     */
    fun compareProvidersDifferences(oldObj: ExchangerObj, newObj: ExchangerObj) {

        // Check minimum payment amount of provider
        if (oldObj.minimumExchangeAmountCoin1 != newObj.minimumExchangeAmountCoin1) {
            val from = "${oldObj.minimumExchangeAmountCoin1?.toDouble().roundToString()} ${pairsExchangerObj.value?.from?.coinCode}"
            val to ="${newObj.minimumExchangeAmountCoin1?.toDouble().roundToString()} ${pairsExchangerObj.value?.from?.coinCode}"
            onWarningLiveEvent.postValue(Translator.getString(R.string.providers_required_minimum_payment_amount_has_changed_from, from, to))
        }


        // Check reserve of provider
        if (oldObj.reserveInCoin2 != newObj.reserveInCoin2 ) {
            // Reserve changes are reported in receiving-coin units.
            val from = "${oldObj.reserveInCoin2?.toDouble().roundToString()} ${pairsExchangerObj.value?.to?.coinCode}"
            val to ="${newObj.reserveInCoin2?.toDouble().roundToString()} ${pairsExchangerObj.value?.to?.coinCode}"
            onWarningLiveEvent.postValue(Translator.getString(R.string.providers_reserve_amount_has_changed_from, from, to))
        }

        // Check price provider
        if (oldObj.priceInCoin2 != newObj.priceInCoin2 ) {
            // Price changes are reported with the receiving coin code.
            val from = "${oldObj.priceInCoin2.toDouble().roundToString()} ${pairsExchangerObj.value?.to?.coinCode}"
            val to ="${newObj.priceInCoin2.toDouble().roundToString()} ${pairsExchangerObj.value?.to?.coinCode}"
            onWarningLiveEvent.postValue(Translator.getString(R.string.providers_offer_price_has_changed_from, from, to))
        }

    }


    fun approveData(token: Token): SwapMainModule.ApproveData {
        // The spender is the swap contract for CODE_BADGE, with NATIVE when there is no badge; an
        // unknown contract gives an empty address.
        val tokenAddress = App.atomicSwapManager.swapContractAddress("${token.coin.code}_${token.badge ?: "NATIVE"}")

        // A missing allowance counts as zero, so the approval flow treats the token as not yet
        // approved.
        return SwapMainModule.ApproveData(
            dex = SwapMainModule.Dex(false, token.blockchain, SwapMainModule.AtomicSwapProvider),
            tokenIn = token,
            spenderAddress = tokenAddress ?: "",
            amountIn = fromValue.value.decimal(),
            allowance = approvedBalance.value ?: BigDecimal.ZERO
        )
    }

    /**
     * Null until a didApprove result arrives, and reset to null when the allowance query fails.
     */
    val approvedBalance = mutableStateOf<BigDecimal?>(null)

    /**
     * Syncs the swap manager first, then reads the ERC-20 allowance granted to the swap contract
     * at the latest block on EVM chains; other chains report zero and a null wallet yields null.
     */
    private fun didApprove(wallet: Wallet?): Single<BigDecimal>? {
        Log.d("NewExchangeProviderViewModel", "didApprove()")

        App.atomicSwapManager.sync()

        return wallet?.let {
            when (wallet.token.blockchainType) {
                BlockchainType.Ethereum,
                BlockchainType.BinanceSmartChain,
                BlockchainType.Polygon,
                BlockchainType.Avalanche,
                BlockchainType.Optimism,
                BlockchainType.Gnosis,
                BlockchainType.Fantom,
                BlockchainType.ArbitrumOne,
                BlockchainType.Xdc -> {
                    // If the adapter is not an Eip20Adapter, the exception is thrown from
                    // didApprove itself rather than delivered through the Single.
                    val adapter = App.adapterManager.getAdapterForWallet(wallet) as? Eip20Adapter
                    adapter ?: throw IllegalStateException("ISendEthereumAdapter is null")

                    // The same CODE_BADGE key as approveData, so both sides look up the same
                    // contract.
                    val tokenAddress = App.atomicSwapManager.swapContractAddress("${wallet.coin.code}_${wallet.badge ?: "NATIVE"}")
                    adapter.allowance(Address(tokenAddress ?: ""), DefaultBlockParameter.Latest)
                }
                else -> Single.just(BigDecimal.ZERO)
            }
        }
    }

    fun didApproveDelay(wallet: Wallet?) {
        // Waits five seconds before querying; success or failure both re-enable the approve
        // action.
        didApprove(wallet)?.delaySubscription(5, TimeUnit.SECONDS)?.let { single ->
            single.subscribeIO({
                approvedBalance.value = it
                approveEnabled.value = true

                Log.d("NewExchangeProviderViewModel", "didApproveDelay() $it")
            }) {
                approveEnabled.value = true

                Log.e("NewExchangeProviderViewModel", "didApproveDelay() error")
            }
        }
    }
}
