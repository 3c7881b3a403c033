/*
 * Drives an exchange screen. It keeps the chosen from/to pair of balance items, turns an amount
 * typed on either side into the other side's amount through a rates request, checks the order
 * against the from balance, and exposes the results as Compose state and LiveData. sendExolixTx
 * turns the pair into an ExolixTx request, and sendWithCalculatedFee runs three steps in order:
 * create the exchange through otcManager, estimate the fee for the from wallet's blockchain, then
 * send the exchange amount minus that fee to the returned deposit address. The card, user-data,
 * KYC and order methods each forward one otcManager request and post its reply into a matching
 * LiveData. pairsExchangerObj is the shared state most methods read with !!, so both sides must be
 * set before amounts are converted or a send starts, and failures are reported through
 * onFailedLiveEvent.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.os.Looper
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.IFeeRateProvider
import org.jaltato.wallet.core.ISendBinanceAdapter
import org.jaltato.wallet.core.ISendBitcoinAdapter
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.ISendSolanaAdapter
import org.jaltato.wallet.core.ISendTonAdapter
import org.jaltato.wallet.core.ISendTronAdapter
import org.jaltato.wallet.core.ISendZcashAdapter
import org.jaltato.wallet.core.factories.FeeRateProviderFactory
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.toHexString
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.getExolixNetwork
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexPairId
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexRatesObj
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTx
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.create.CreateObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.userdata.UserDataObj
import org.jaltato.wallet.jaltato.exchange.otc.network.IOtcNetworkManager
import org.jaltato.wallet.jaltato.models.ExchangeCreatedObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.balance.BalanceViewItem2

/**
 * otcManager serves every remote request made here: rates, exchange creation, cards, user data,
 * KYC and order creation.
 */
class DexpayProviderViewModel(val otcManager: IOtcNetworkManager,
                              val adapterManager: IAdapterManager
) : ViewModel() {

    /**
     * Only onRefresh writes this flag, and the UI reads it through the read-only isRefreshing.
     */
    private val _isRefreshing = MutableLiveData<Boolean>(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /**
     * Failure paths post a readable message here, either a translated string or the error's
     * localizedMessage.
     */
    val onFailedLiveEvent = SingleLiveEvent<String>()
    /**
     * Receives the transaction hash that sendExolixTx gets when the whole create, estimate and
     * send chain succeeds.
     */
    var exchangeSendExolixTxObj = SingleLiveEvent<String>()
    var exchangeCreatedObj = SingleLiveEvent<ExchangeCreatedObj>()

    /**
     * Both are written only through setFromValueObj and setEmailObj with postValue, so a new value
     * becomes readable only after the main thread applies it. userData reads emailObj with !!, so
     * it needs a value by then.
     */
    val fromValueObj = MutableLiveData<String?>(null)
    val emailObj = MutableLiveData<String?>(null)

    val fromValue = mutableStateOf("0.0")
    /**
     * Written by the isValidOrder method. Each error message is posted only while its flag is
     * still false, so an error is shown once until its flag clears.
     */
    val fromError = mutableStateOf(false)
    val toError = mutableStateOf(false)
    /**
     * Written when a rates reply converts the from amount, or directly by setToValue.
     */
    val toValue = mutableStateOf("0.00")
    val toInCoinFromValue = mutableStateOf("0.00")
    /**
     * Only the failure paths write this, and they set it back to "0.0".
     */
    val fee = mutableStateOf("0.00")
    /**
     * userData sets this to true when either KYC status in its reply is complete; nothing here
     * sets it back to false.
     */
    val dialogCard = mutableStateOf(false)

    /**
     * Each holds the latest reply of one otcManager call. They are filled with postValue from the
     * io thread, because those subscriptions have no observeOn.
     */
    var verifyKvcObj = MutableLiveData<String?>(null)
    var createObj = MutableLiveData<CreateObj?>(null)
    var cardsObj = MutableLiveData<CardsObj?>(null)
    var userDataObj = MutableLiveData<UserDataObj?>(null)

    /**
     * The current from/to pair. setFromOtcExchangerItem and setToOtcExchangerItem replace it as a
     * whole through setPairsExchangerObj and keep the other side as it was.
     */
    var pairsExchangerObj = MutableLiveData<PairsExchangerObj?>(null)
    /**
     * The latest rates reply. The isValidOrder method reads it with !!, which is why the rate
     * failure handlers check it for null before validating.
     */
    val exchangerObj = MutableLiveData<DexRatesObj?>(null)

    val onSendSuccessfulLiveEvent = SingleLiveEvent<String>()
    /**
     * Shares its name with the isValidOrder method, which writes it. The zero-amount and
     * rate-failure paths also set it to false directly.
     */
    val isValidOrder = mutableStateOf(false)
    val isFromP2P = mutableStateOf(false)
    fun setFromP2P(value: Boolean) {
        isFromP2P.value = value
    }

    /**
     * A fiat value is the typed amount times that side's exchangeValue.dValue, or zero when the
     * side or its value is absent.
     */
    val fromFiatValue = mutableStateOf<NumberWrapper>(NumberWrapper(0.0))
    val toFiatValue = mutableStateOf<NumberWrapper>(NumberWrapper(0.0))
    /**
     * rate() writes this as "1 X = n Y" text, oriented so that n is at least 1.
     */
    val priceValue = mutableStateOf<String?>(null)

    /**
     * Posted with each pair change so observers see the chosen item; the amount logic reads
     * pairsExchangerObj, not these.
     */
    var fromOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)
    var toOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)


    /**
     * Shows the refreshing indicator for a fixed 5 seconds without waiting for any request. The
     * early return stops a second call from starting another timer while the flag already reads
     * true.
     */
    private fun onRefresh() {
        if (_isRefreshing.value == true) return
        viewModelScope.launch {
            _isRefreshing.postValue(true); delay(5000); _isRefreshing.postValue(false)
        }
    }

    /**
     * Checks the current amounts and needs both pair sides, a from balance and exchangerObj; a
     * missing one throws. It compares the from amount with the balance and both amounts with their
     * minimums, posts a message for each error whose flag was still false, then rewrites the flags
     * and isValidOrder. Example: with a balance of 2.0, a from amount of 3.0 posts the
     * over-balance message with 2.0 and sets fromError. A following 3.5 posts nothing more,
     * because fromError is already true.
     */
    private fun isValidOrder(fromAmount: Double, toAmount: Double) {
        val fromBalanceViewItem = pairsExchangerObj.value?.from!!
        // both sides of the pair and the rates must be present
        val toBalanceViewItem = pairsExchangerObj.value?.to!!
        val fromBalance = fromBalanceViewItem.balance!!.toDouble()
        val opt = exchangerObj.value!!
        // Both minimums are zero, so the less-than-minimum checks only trip on negative amounts.
        val fromAmountMin = "0.0".toDouble()
        val toAmountMin = "0.0".toDouble()

        val overFromBalance = fromAmount > fromBalance
        val fromAmountLessThenMin = fromAmount < fromAmountMin
        val toAmountLessThenMin = toAmount < toAmountMin
        // Reads the stored fromValue, not the fromAmount argument. A caller must write fromValue
        // before it validates, as setToValue does with its computed amount.
        val fromValueIsZero = fromValue.value.toDouble() == 0.0
        if (fromAmountLessThenMin && !fromError.value) {
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    fromAmountMin
                )
            )
        }
        if (toAmountLessThenMin && !toError.value) {
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    toAmountMin
                )
            )
        }
        // A zero from value is reported with the from-side minimum but, by the flag update below,
        // counts as a to-side error.
        if (fromValueIsZero && !toError.value) {
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    fromAmountMin
                )
            )
        }
        if (overFromBalance) {
            if (!fromError.value) {
                onFailedLiveEvent.postValue(
                    Translator.getString(
                        R.string.input_amount_is_more_than_the_balance,
                        fromBalance
                    )
                )
            }
        }

        // The flags are rewritten only after the messages, so each message check above sees the
        // flag left by the previous call.
        fromError.value = overFromBalance || fromAmountLessThenMin
        toError.value = fromValueIsZero || toAmountLessThenMin

        // An order is valid only with no error on either side and a nonzero from amount.
        val isValidOrder = if (toError.value || fromError.value || fromAmount.equals(0.0)) {
            false
        } else {
            true
        }
        this.isValidOrder.value = isValidOrder
    }

    /**
     * Gates the rate requests, so a typed amount is converted only after both sides are chosen.
     */
    private fun isPairSelected(): Boolean {
        if (
            this.pairsExchangerObj.value?.from != null
            && this.pairsExchangerObj.value?.to != null
        ) return true
        else return false
    }

    /**
     * Builds a fixed-rate exchange request from the current pair. The amount is the stored
     * fromValue text, and the coin codes and networks come from each side. The withdrawal address
     * is the to side's own receive address and the refund address is the from side's. It throws if
     * either side is missing. The chain runs on io with no observeOn, so both outcomes use
     * postValue: the hash goes to exchangeSendExolixTxObj and the error message to
     * onFailedLiveEvent.
     */
    fun sendExolixTx() {
        val token = ExolixTx()
        // fromValue holds normalized text, so this parse succeeds; with the reset value "0.0" the
        // request carries a zero amount.
        token.amount = BigDecimal(fromValue.value)
        token.coinFrom = this.pairsExchangerObj.value?.from!!.coinCode
        token.networkFrom =
            getExolixNetwork(this.pairsExchangerObj.value?.from!!.wallet.token.blockchainType)
        token.coinTo = this.pairsExchangerObj.value!!.to!!.coinCode
        token.networkTo =
            getExolixNetwork(this.pairsExchangerObj.value?.to!!.wallet.token.blockchainType)
        token.rateType = "fixed"
        val refundAddress =
            this.pairsExchangerObj.value?.from!!.coinInfo.coinReceiveAddress
        token.withdrawalAddress =
            this.pairsExchangerObj.value?.to!!.coinInfo.coinReceiveAddress
        token.refundAddress = refundAddress
        Log.e("ExolixLog SEND", Gson().toJson(token))

        // The returned Single does nothing until it is subscribed here, and each subscription
        // creates a new exchange and sends again.
        this.sendWithCalculatedFee(
            token,
            this.pairsExchangerObj.value!!,
        )
            .subscribeOn(Schedulers.io())
            .subscribe({ obj: String ->
                this.exchangeSendExolixTxObj.postValue(obj)
            }) { error: Throwable ->
                this.onFailedLiveEvent.postValue(
                    "" + error.localizedMessage
                )
            }
    }

    /**
     * Updates priceValue and returns the rate it shows. It uses rateData.rate, while the amount
     * conversions in its callers use rateData.rateF. A rate of 1 or more is shown as is; below 1
     * it is inverted, so the shown number stays at least 1. Example: a rate of 0.25 becomes 4 and
     * shows as 1 of the to coin = 4 of the from coin, and 4 is returned. It writes Compose state
     * and reads both sides with !!, so it needs a chosen pair, and its callers observe on the main
     * thread.
     */
    fun rate(input: DexRatesObj): Double {
        var rate = input.rateData!!.rate!!.toDouble()
        Log.e("Dexpay:rate", "" + rate)
        if (rate >= 1.0) {
            priceValue.value =
                "1 ${pairsExchangerObj.value?.from!!.coinCode} = ${NumberWrapper(rate).displayRound()} ${pairsExchangerObj.value?.to!!.coinCode}"
            Log.e(
                "Dexpay:rate",
                "1 ${pairsExchangerObj.value?.from!!.coinCode} = $rate ${pairsExchangerObj.value?.to!!.coinCode}"
            )
        } else {
            // A rate of exactly zero makes this Double division give Infinity.
            val inverseRate = 1 / rate
            priceValue.value =
                "1 ${pairsExchangerObj.value?.to!!.coinCode} = ${NumberWrapper(inverseRate).displayRound()} ${pairsExchangerObj.value?.from!!.coinCode}"
            Log.e(
                "Dexpay:rate",
                "1 ${pairsExchangerObj.value?.to!!.coinCode} = $inverseRate ${pairsExchangerObj.value?.from!!.coinCode}"
            )
            rate = inverseRate
        }
        return rate
    }


    /**
     * Takes the text typed on the from side, normalizes it and converts it to the to side. A comma
     * becomes a dot and a leading dot gains a zero, so ",5" becomes "0.5". Empty text resets the
     * side and clears fromError. A zero amount resets it and marks the order invalid without a
     * request. Any other amount is stored, priced in fiat and, with a pair chosen, converted
     * through a rates request. Text that BigDecimal cannot parse, such as "1.2.3", throws
     * NumberFormatException to the caller.
     */
    fun setFromValue(value: String) {
        Log.e("Dexpay", "value:$value")
        val balUSD = (pairsExchangerObj.value?.from?.exchangeValue?.dValue)
            ?: BigDecimal.valueOf(0)
        val fiatEnableCurrency = (pairsExchangerObj.value?.to?.exchangeValue?.dValue)
            ?: BigDecimal.valueOf(0)
        var fromAmount = value.replace(',', '.')
        if (value.isEmpty()) {
            this.fromValue.value = "0.0"
            fromFiatValue.value = NumberWrapper(0.0)
            fromError.value = false
        } else {
            // value is non-empty in this branch and the replacement keeps its length, so the
            // string has a first character.
            val startChar: String = fromAmount.substring(0, 1)
            if (startChar == ".") {
                fromAmount = "0$fromAmount"
            }
            // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero, which
            // BigDecimal.equals would not do.
            if (BigDecimal(fromAmount).compareTo(BigDecimal.ZERO) == 0) {
                this.fromValue.value = "0.0"
                fromFiatValue.value = NumberWrapper(0.0)
                isValidOrder.value = false
            } else {
                this.fromValue.value = fromAmount
                // Example: "2" with a from dValue of 30 gives a fiat value of 60.
                fromFiatValue.value = NumberWrapper(BigDecimal(fromAmount).times(balUSD))
                if (isPairSelected()) {
                    // The request runs on io and its callbacks run on the main thread, because
                    // they write Compose state and exchangerObj.value, which must be set on the
                    // main thread.
                    otcManager.dexpayRates(
                        DexPairId(1)
                    )
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ obj: DexRatesObj? ->
                            this.rate(obj!!)
                            this.exchangerObj.value = obj
                            // The to amount is the stored from text times rateF, kept as
                            // BigDecimal text: "1.5" with a rateF of "2" gives "3.0".
                            val toAmount = BigDecimal(fromValue.value).times(
                                BigDecimal(obj.rateData!!.rateF!!)
                            ).toString()
                            Log.e("Dexpay", Gson().toJson(obj))
                            Log.e("Dexpay", "toAmount:$toAmount")
                            toValue.value = toAmount
                            // Validation gets zero as the to amount, so toError here depends only
                            // on the stored from value.
                            isValidOrder(fromAmount.toDouble(), 0.0)
                        })
                        { throwable: Throwable ->
                            Log.e("Dexpay", "Error 4:" + throwable.localizedMessage)
                            // When the rate request fails, the to side and the fee fall back to
                            // zero and validation runs again, which marks the order invalid. With
                            // no rate object held yet, the order is marked invalid directly.
                            toValue.value = "0.0"
                            toFiatValue.value = NumberWrapper("0.0")
                            fee.value = "0.0"
                            if (exchangerObj.value != null) isValidOrder(fromAmount.toDouble(), 0.0) else isValidOrder.value = false
                        }
                }
            }
        }
    }

    /**
     * Does for the to side what setFromValue does for the from side. The text is normalized the
     * same way, stored and priced with the to item's dValue. With a pair chosen, a rates request
     * computes the from amount as the to amount divided by rateF. Empty text resets toValue and
     * clears fromError, a zero amount resets it and marks the order invalid, and unparseable text
     * throws NumberFormatException.
     */
    fun setToValue(value: String) {
        val balUSD = (pairsExchangerObj.value?.from?.exchangeValue)?.dValue
            ?: BigDecimal.valueOf(0)
        val fiatBalUSD = (pairsExchangerObj.value?.to?.exchangeValue)?.dValue
            ?: BigDecimal.valueOf(0)

        var toAmount = value.replace(',', '.')

        if (value.isEmpty()) {
            this.toValue.value = "0.0"
            fromError.value = false
        } else {
            val startChar: String = toAmount.substring(0, 1)
            if (startChar == ".") {
                toAmount = "0$toAmount"
            }
            if (BigDecimal(toAmount).compareTo(BigDecimal.ZERO) == 0) {
                this.toValue.value = "0.0"
                isValidOrder.value = false
            } else {
                this.toValue.value = toAmount
                toFiatValue.value = NumberWrapper(BigDecimal(toAmount).times(fiatBalUSD))
                if (isPairSelected()) {
                    otcManager.dexpayRates(
                        DexPairId(1),
                    )
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ obj: DexRatesObj? ->
                            this.rate(obj!!)
                            this.exchangerObj.value = obj
                            Log.e("Dexpay", Gson().toJson(obj))
                            // This local BigDecimal shadows the toValue state for the rest of the
                            // callback, so later uses of toValue here mean the parsed number, not
                            // the state.
                            val toValue = BigDecimal(this.toValue.value).apply {
                                Log.e("Dexpay", "toValue:$this")
                            }
                            val rate = BigDecimal(obj.rateData!!.rateF!!)
                            Log.e("Dexpay", "toValue:$toValue")
                            // divide with only a rounding mode keeps the dividend's scale, so the
                            // result has as many decimals as the typed to amount. "10.0" over a
                            // rateF of "3" gives "3.3", while "10" gives "3". A rateF equal to
                            // zero makes divide throw ArithmeticException.
                            val amount =
                                toValue.divide(
                                    rate,
                                    RoundingMode.HALF_EVEN
                                ).toString()
                            Log.e("Dexpay", "fromAmount:$amount")
                            // fromValue must be written before validating, because the method
                            // reads it. Example: a to amount of "1" over a rateF of "3" rounds to
                            // "0", and that stored zero becomes a toError.
                            this.fromValue.value = amount
                            isValidOrder(amount.toDouble(), toAmount.toDouble())
                        })
                        { throwable: Throwable ->
                            Log.e("Dexpay", "Error 3:" + throwable.localizedMessage)
                            // A failed request is reported as an unsupported direction, and the
                            // from side and the fee fall back to zero.
                            onFailedLiveEvent.postValue(
                                Translator.getString(
                                    R.string.this_exchange_direction_is_not_supported
                                )
                            )
                            this.fromValue.value = "0.0"
                            fromFiatValue.value = NumberWrapper("0.0")
                            fee.value = "0.0"
                            fee.value = "0.0"
                            // With no rates object yet, the order is marked invalid directly,
                            // because the isValidOrder method would throw on the missing
                            // exchangerObj.
                            if (exchangerObj.value != null) isValidOrder(0.0, toAmount.toDouble()) else isValidOrder.value = false
                        }
                }
            }
        }
    }

    fun setPairsExchangerObj(item: PairsExchangerObj) {
        // On the main thread the value is set at once, so code in the same call that reads
        // pairsExchangerObj.value sees the new pair; elsewhere postValue applies it later.
        if (Looper.myLooper() == Looper.getMainLooper()) pairsExchangerObj.value = item
        else pairsExchangerObj.postValue(item)
    }

    /**
     * These setters post, so a read made right after the call does not yet see the new value;
     * exchangerObj keeps its old value until the main thread applies the post.
     */
    fun setExchangerObj(item: DexRatesObj) {
        exchangerObj.postValue(item)
    }

    fun setFromValueObj(item: String) {
        fromValueObj.postValue(item)
    }

    fun setEmailObj(item: String) {
        emailObj.postValue(item)
    }

    /**
     * Requests the cards for the email and posts the reply to cardsObj; the callbacks run on the
     * io thread, hence postValue.
     */
    fun cards(email: String) {
        otcManager.mercuryoCards(
            email = email
        )
            .subscribeOn(Schedulers.io())
            .subscribe({ data: CardsObj ->
                Log.e("Mercuryo", "$data")
                cardsObj.postValue(data)
            }) { error: Throwable ->
                onFailedLiveEvent.postValue(
                    error.localizedMessage
                )
            }
    }

    /**
     * Requests user data for the email, posts it to userDataObj, then acts on the two KYC
     * statuses. If both are incomplete, it starts verifyKVC with the stored emailObj, not the
     * email argument, so emailObj must already hold a value. If either is complete, it opens the
     * card dialog. The two checks are separate, so one complete and one incomplete status only
     * opens the dialog.
     */
    fun userData(email: String) {
        otcManager.mercuryoUserData(
            email = email
        )
            .subscribeOn(Schedulers.io())
            .subscribe({ data: UserDataObj ->
                Log.e("Mercuryo", "$data")
                userDataObj.postValue(data)
                if (data.data?.kyc1Status == KVC_STATUS_INCOMPLETE
                    && data.data?.kyc2Status == KVC_STATUS_INCOMPLETE
                ) {
                    verifyKVC(
                        emailObj.value!!,
                        data.data?.kyc1Status!!,
                        data.data?.kyc2Status!!
                    )
                }
                if (data.data?.kyc1Status == KVC_STATUS_COMPLETE
                    || data.data?.kyc2Status == KVC_STATUS_COMPLETE
                ) {
                    dialogCard.value = true;
                }
            }) { error: Throwable ->
                Log.e("Mercuryo", "Error 2:" + error.localizedMessage)
                onFailedLiveEvent.postValue(
                    error.localizedMessage
                )
            }
    }

    /**
     * Passes its three arguments to otcManager's KYC call in the same order and posts the returned
     * string to verifyKvcObj.
     */
    private fun verifyKVC(
        email: String,
        failureUrl: String,
        successUrl: String
    ) {
        otcManager.mercuryoVerifyKYC(
            email, failureUrl, successUrl,
        )
            .subscribeOn(Schedulers.io())
            .subscribe({ data: String ->
                Log.e("Mercuryo", data)
                verifyKvcObj.postValue(data)
            }) { error: Throwable ->
                Log.e("Mercuryo", "Error 1:" + error.localizedMessage)
                onFailedLiveEvent.postValue(
                    error.localizedMessage
                )
            }
    }

    /**
     * Starts the 5-second refreshing indicator and submits the order with the five arguments as
     * given. The reply goes to createObj and an error message to onFailedLiveEvent. The indicator
     * clears on its timer, whenever the reply arrives.
     */
    fun createOrder(
        address: String,
        cardId: String,
        email: String,
        side: String,
        trxToken: String,
    ) {
        this.onRefresh()
        otcManager.mercuryoCreate(
            address,
            cardId,
            email,
            side,
            trxToken,
        )
            .subscribeOn(Schedulers.io())
            .subscribe({ data: CreateObj ->
                Log.e("Mercuryo", data.toString())
                createObj.postValue(data)
            }) { error: Throwable ->
                Log.e("Mercuryo", "Error 3:" + error.localizedMessage)
                onFailedLiveEvent.postValue(
                    error.localizedMessage
                )
            }
    }

    /**
     * Replaces the from side, keeps the current to side, then runs setFromValue again with the
     * stored from text so the to amount, price and validation follow the new pair. On the main
     * thread the pair is already set for that rerun; from another thread it is only posted, so the
     * rerun still uses the old pair.
     */
    fun setFromOtcExchangerItem(item: BalanceViewItem2) {
        val to = pairsExchangerObj.value?.to ?: null
        fromOtcBalanceViewItem.postValue(item)
        setPairsExchangerObj(
            PairsExchangerObj(
                item, to
            )
        )
        // A stored "0.0" takes the zero branch, so no rates request is made until an amount is
        // typed.
        setFromValue(fromValue.value)
    }

    /**
     * Replaces the to side and keeps the from side. It also recomputes from the stored from
     * amount, so a to amount typed earlier is replaced by a new conversion.
     */
    fun setToOtcExchangerItem(item: BalanceViewItem2) {
        val from = pairsExchangerObj.value?.from ?: null
        toOtcBalanceViewItem.postValue(item)
        setPairsExchangerObj(
            PairsExchangerObj(
                from, item
            )
        )
        setFromValue(fromValue.value)
    }

    /**
     * Returns a cold Single. Once subscribed, it creates the exchange through otcManager,
     * estimates the fee for the reply, sends the reply's amount minus that fee, and emits the
     * send's hash. An error at any step goes straight to the emitter and stops the later steps.
     */
    fun sendWithCalculatedFee(
        exolixTx: ExolixTx,
        pairsExchangerObj: PairsExchangerObj,
    ): Single<String> {
        val single = Single.create { emitter: SingleEmitter<String> ->
            otcManager.sendExolixTx(
                exolixTx
            )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { exchangeObj: ExolixTxObj ->
                        // estimate the fee first, then send the amount minus that fee
                        estimateGasLimitExolix(pairsExchangerObj, exchangeObj)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                { fee: BigDecimal ->
                                    sendExolixItem(pairsExchangerObj, exchangeObj, fee)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(
                                            { hash -> emitter.onSuccess(hash) },
                                            { error -> emitter.onError(error) }
                                        )
                                },
                                { error -> emitter.onError(error) }
                            )
                    },
                    { error: Throwable ->
                        emitter.onError(error)
                    },
                )
        }
        return single
    }

    /**
     * Estimates the fee for sending the exchange amount from the from wallet to the deposit
     * address, choosing the FeeWrapper call by blockchain type. For the EVM chains and Tron, the
     * wrapper returns a pair whose first element is the fee, and that fee is replaced by zero when
     * feeTokenData returned a value.
     */
    internal fun estimateGasLimitExolix(
        item: PairsExchangerObj,
        exchange: ExolixTxObj
    ): Single<BigDecimal> {
        val wallet = item.from!!.wallet
        val address = exchange.depositAddress
        val amount = exchange.amount
        // Looked up when the method is called, not when the Single is subscribed.
        val adapter = App.feeCoinProvider.feeTokenData(wallet.token)
        val single = Single.create { emitter: SingleEmitter<BigDecimal> ->
            when(wallet.token.blockchainType) {
                BlockchainType.Bitcoin,
                BlockchainType.BitcoinCash,
                BlockchainType.ECash,
                BlockchainType.Litecoin,
                BlockchainType.Dash -> {
                    // Bitcoin, BitcoinCash, ECash, Litecoin and Dash all use this one fee call.
                    FeeWrapper.bitcoin(
                        wallet,
                        amount,
                        address
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { fee -> emitter.onSuccess(fee) },
                            { error -> emitter.onError(error) }
                        )
                }

                is BlockchainType.BinanceChain -> {
                    Log.e("BlockchainType.BinanceChain", "BlockchainType.BinanceChain")
                    FeeWrapper.binanceChain(
                        wallet,
                        amount,
                        address
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { fee -> emitter.onSuccess(fee) },
                            { error -> emitter.onError(error) }
                        )
                }
                BlockchainType.Zcash -> {
                    FeeWrapper.zcash(
                        wallet,
                        amount,
                        address
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { fee -> emitter.onSuccess(fee) },
                            { error -> emitter.onError(error) }
                        )
                }
                BlockchainType.Ethereum,
                BlockchainType.BinanceSmartChain,
                BlockchainType.Polygon,
                BlockchainType.Avalanche,
                BlockchainType.Optimism,
                BlockchainType.Gnosis,
                BlockchainType.Fantom,
                BlockchainType.ArbitrumOne -> {
                    Log.d("ZSendTest recipient", "recipient:$address")
                    FeeWrapper.evmNew(
                        wallet,
                        amount,
                        address
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { fee ->
                                // a fee paid in another coin is not taken from the sent amount
                                emitter.onSuccess(if (adapter == null) fee.first else BigDecimal.ZERO)
                            },
                            { error ->
                                onFailedLiveEvent.postValue(error.localizedMessage)
                                // Besides the message posted just above, the error is passed on,
                                // so sendExolixTx also reports it through onFailedLiveEvent.
                                emitter.onError(error)
                            }
                        )
                }
                BlockchainType.Solana -> {
                    FeeWrapper.solana(
                        wallet,
                        amount,
                        address
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { fee -> emitter.onSuccess(fee) },
                            { error -> emitter.onError(error) }
                        )
                }
                BlockchainType.Ton -> {
                    FeeWrapper.ton(
                        wallet,
                        amount,
                        address
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { fee -> emitter.onSuccess(fee) },
                            { error -> emitter.onError(error) }
                        )
                }
                BlockchainType.Tron -> {
                    FeeWrapper.tron(
                        wallet,
                        amount,
                        address,
                        null
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { fee ->
                                // a fee paid in another coin is not taken from the sent amount
                                emitter.onSuccess(if (adapter == null) fee.first else BigDecimal.ZERO)
                            },
                            { error -> emitter.onError(error) }
                        )
                }
                else -> {
                    // A blockchain type without a branch fails the estimate, so the send step
                    // never runs for it.
                    emitter.onError(Exception("No adapter found!"))
                }
            }

        }
        return single
    }

    /**
     * Sends the exchange amount reduced by the fee: an amount of 1.0 with a fee of 0.0002 sends
     * 0.9998, and a zero fee sends the full amount. Single.create turns exceptions thrown in its
     * block into errors, so a null depositAddress reaches the subscriber as an error from the !!.
     */
    internal fun sendExolixItem(
        item: PairsExchangerObj,
        exchange: ExolixTxObj,
        fee: BigDecimal
    ): Single<String> {
        val single = Single.create { emitter: SingleEmitter<String> ->
            val logger = AppLogger("send-dex")
            val wallet = item.from!!.wallet
            val address = exchange.depositAddress
            val amount = exchange.amount
            val amountToSend = amount.subtract(fee)
            sendExolix(
                wallet,
                amountToSend,
                address!!,
                logger
            )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { hash -> emitter.onSuccess(hash) },
                    { error -> emitter.onError(error) }
                )
        }
        return single
    }

    /**
     * Sends the amount to the recipient through the adapter that App.adapterManager holds for the
     * wallet, cast to the send interface of its blockchain type. A missing or wrong adapter throws
     * IllegalStateException, which reaches the emitter as an error. Types without a branch fail
     * with "No adapter found!". Several branches block their thread with runBlocking or
     * blockingGet, so callers subscribe it on io, as sendExolixItem does.
     */
    private fun sendExolix(
        wallet: Wallet,
        amount: BigDecimal,
        recipient: String,
        logger: AppLogger
    ): Single<String> {
        val single = Single.create { emitter: SingleEmitter<String> ->
            when(wallet.token.blockchainType) {
                BlockchainType.Bitcoin,
                BlockchainType.BitcoinCash,
                BlockchainType.ECash,
                BlockchainType.Litecoin,
                BlockchainType.Dash -> {
                    try {
                        Log.e("sendDex", "ISendBitcoinAdapter")
                        val adapter = App.adapterManager.getAdapterForWallet(wallet)
                        val sendAdapter = adapter as? ISendBitcoinAdapter
                        sendAdapter ?: throw IllegalStateException("SendBitcoinAdapter is null")
                        // The fee rate is the provider's recommended rate for the blockchain type;
                        // a missing provider throws on the !! and is caught below.
                        val feeRateProvider: IFeeRateProvider =
                            FeeRateProviderFactory.provider(wallet.token.blockchainType)!!
                        // runBlocking holds the thread until the fee rate is read and blockingGet
                        // returns the send's hash, so the emitter fires inside this block.
                        runBlocking {
                            val feeRate = feeRateProvider.getFeeRates().recommended
                            emitter.onSuccess(
                                sendAdapter.sendDex(amount, recipient, feeRate, logger).blockingGet()
                            )
                        }
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }

                is BlockchainType.BinanceChain -> {
                    try {
                        Log.e("sendDex", "ISendBinanceAdapter")
                        val adapter = App.adapterManager.getAdapterForWallet(wallet)
                        val sendAdapter = adapter as? ISendBinanceAdapter
                        sendAdapter ?: throw IllegalStateException("SendBinanceAdapter is null")
                        // blockingGet waits on this thread for the send and returns its result as
                        // the emitted value.
                        val dex = sendAdapter.sendDex(amount, recipient, "0", logger).blockingGet()
                        emitter.onSuccess(dex)
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                BlockchainType.Zcash -> {
                    try {
                        val adapter = App.adapterManager.getAdapterForWallet(wallet)
                        val sendAdapter = adapter as? ISendZcashAdapter
                        sendAdapter ?: throw IllegalStateException("ISendZcashAdapter is null")
                        runBlocking {
                            emitter.onSuccess(sendAdapter.sendDex(amount, recipient, logger))
                        }
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                BlockchainType.Solana -> {
                    try {
                        val adapter = App.adapterManager.getAdapterForWallet(wallet)
                        val sendAdapter = adapter as? ISendSolanaAdapter
                        sendAdapter ?: throw IllegalStateException("SendBinanceAdapter is null")
                        runBlocking {
                            emitter.onSuccess(sendAdapter.sendDex(amount, recipient))
                        }
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                BlockchainType.Ton -> {
                    try {
                        val adapter = App.adapterManager.getAdapterForWallet(wallet)
                        val sendAdapter = adapter as? ISendTonAdapter
                        sendAdapter ?: throw IllegalStateException("ISendTonAdapter is null")
                        runBlocking {
                            emitter.onSuccess(sendAdapter.sendDex(amount, recipient))
                        }
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                BlockchainType.Tron -> {
                    try {
                        val adapter = App.adapterManager.getAdapterForWallet(wallet)
                        val sendAdapter = adapter as? ISendTronAdapter
                        sendAdapter ?: throw IllegalStateException("ISendTronAdapter is null")
                        runBlocking {
                            // The Tron adapter takes the recipient before the amount, the reverse
                            // of the other branches.
                            emitter.onSuccess(sendAdapter.sendDex(recipient, amount))
                        }
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                BlockchainType.Ethereum,
                BlockchainType.BinanceSmartChain,
                BlockchainType.Polygon,
                BlockchainType.Avalanche,
                BlockchainType.Optimism,
                BlockchainType.Gnosis,
                BlockchainType.Fantom,
                BlockchainType.ArbitrumOne -> {
                    // The cast check sits outside the try, but Single.create still passes a throw
                    // from it to the subscriber as an error.
                    val adapter = App.adapterManager.getAdapterForWallet(wallet)
                    val sendAdapter = adapter as? ISendEthereumAdapter
                    sendAdapter ?: throw IllegalStateException("ISendEthereumAdapter is null")
                    try {
                        // getTxConfig gives a pair. Its first element supplies the transaction
                        // data, gas price and gas limit for sendSingle, and its second is passed
                        // as sendSingle's last argument. The emitted value is the sent
                        // transaction's hash as hex.
                        FeeWrapper.getTxConfig(
                            sendAdapter,
                            amount,
                            recipient
                        )
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                { txConfig ->
                                    sendAdapter.evmKitWrapper.sendSingle(txConfig.first.transactionData, txConfig.first.gasData.gasPrice, txConfig.first.gasData.gasLimit, txConfig.second).map { it.transaction.hash.toHexString() }
                                        .subscribe(
                                            { hash -> emitter.onSuccess(hash) },
                                            { error -> emitter.onError(error) }
                                        )
                                },
                                { error -> emitter.onError(error) }
                            )
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
                else -> {
                    emitter.onError(Exception("No adapter found!"))
                }
            }
        }
        return single
    }

    companion object {
        /**
         * userData compares these with the kyc1Status and kyc2Status strings of a user-data reply.
         */
        private const val KVC_STATUS_COMPLETE = "complete"
        private const val KVC_STATUS_INCOMPLETE = "incomplete"
    }
}
