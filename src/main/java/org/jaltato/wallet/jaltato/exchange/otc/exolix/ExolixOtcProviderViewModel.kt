/*
 * Backs an over-the-counter exchange screen. It keeps the chosen from/to coin pair, fetches
 * fixed-rate quotes as the user types either amount, checks the order against the balance and the
 * quote's limits, then creates the exchange and pays into its deposit address from the user's own
 * wallet. Typed amounts go through setFromValue or setToValue to otcManager quote calls. Their
 * results fill exchangerObj, the amount and fiat states and priceValue, and then feed
 * isValidOrder. sendExolixTx needs a selected pair and chains order creation, fee estimation and a
 * chain-specific send. A second group of methods requests cards, user data, verification and order
 * creation through otcManager, posting results to LiveData and errors to onFailedLiveEvent.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.IAdapterManager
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
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTx
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.create.CreateObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.userdata.UserDataObj
import org.jaltato.wallet.jaltato.exchange.otc.network.IOtcNetworkManager
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import org.jaltato.wallet.jaltato.models.ExchangeCreatedObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.CoinInfo

/**
 * Takes the network client for quotes and orders, and the adapter manager used only to look up
 * each wallet's receive address; the sends themselves go through App.adapterManager.
 */
class ExolixOtcProviderViewModel(val otcManager: IOtcNetworkManager,
                               val adapterManager: IAdapterManager) : ViewModel() {
    /**
     * Flipped only by onRefresh; the view reads it through the read-only isRefreshing.
     */
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /**
     * One-shot error texts, written with postValue from background callbacks and main-thread code
     * alike.
     */
    val onFailedLiveEvent = SingleLiveEvent<String>()

    /**
     * Receives the string returned by the final send of the sendExolixTx chain; for EVM chains
     * this is the transaction hash in hex.
     */
    var exchangeSendExolixTxObj = SingleLiveEvent<String>()

    var exchangeCreatedObj = SingleLiveEvent<ExchangeCreatedObj>()

    val fromValueObj = MutableLiveData<String>(null)

    /**
     * Set through setEmailObj; userData reads it with !! when both verification statuses are
     * incomplete, so it must hold a value by then.
     */
    val emailObj = MutableLiveData<String>(null)

    /**
     * Normalized from-amount text (comma turned to dot, leading dot prefixed with 0); sendExolixTx
     * parses it as a BigDecimal and isValidOrder checks it for zero.
     */
    val fromValue = mutableStateOf("0.0")

    /**
     * Rewritten by isValidOrder on each validation; while true it also stops the same from-side
     * message from being posted again.
     */
    val fromError = mutableStateOf(false)

    /**
     * Rewritten by isValidOrder; while true it suppresses repeats of the to-side limit and zero
     * messages.
     */
    val toError = mutableStateOf(false)

    val toValue = mutableStateOf("0.00")

    /**
     * Holds the quote's toAmount after a from edit, but its fromAmount after a to edit.
     */
    val toInCoinFromValue = mutableStateOf("0.00")

    /**
     * Only ever assigned "0.0" in this class.
     */
    val fee = mutableStateOf("0.00")

    /**
     * Set true by userData when either verification status is "complete".
     */
    val dialogCard = mutableStateOf(false)

    var verifyKvcObj = MutableLiveData<String>(null)

    var createObj = MutableLiveData<CreateObj>(null)

    var cardsObj = MutableLiveData<CardsObj>(null)

    var userDataObj = MutableLiveData<UserDataObj>(null)

    var pairsExchangerObj = MutableLiveData<PairsExchangerObj>(null)

    /**
     * Latest quote; isValidOrder reads it with !!, so the failure paths validate only when a quote
     * is already held.
     */
    val exchangerObj = MutableLiveData<ExolixRatesObj?>(null)

    val onSendSuccessfulLiveEvent = SingleLiveEvent<String>()

    /**
     * Result of the last validation: true only with no error flag set and a non-zero from amount.
     */
    val isValidOrder = mutableStateOf(false)

    val isFromP2P = mutableStateOf(false)

    /**
     * Coin amount times that side's exchangeValue.dValue, which counts as 0 when missing, so an
     * unpriced side shows a fiat value of 0.
     */
    val fromFiatValue = mutableStateOf(NumberWrapper(0.0))
    val toFiatValue = mutableStateOf(NumberWrapper(0.0))

    /**
     * Price line built by rate(); stays null until the first quote carrying a rate arrives.
     */
    val priceValue = mutableStateOf<String?>(null)

    /**
     * Posted by setFromOtcExchangerItem and setToOtcExchangerItem; the pair used for quotes is
     * pairsExchangerObj, not these.
     */
    var fromOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)
    var toOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)

    /**
     * Shows the refresh indicator for a fixed 5 seconds, unrelated to when any request finishes; a
     * call while the flag already reads true does nothing.
     */
    private fun onRefresh() {
        if (_isRefreshing.value != null && _isRefreshing.value!!) return
        viewModelScope.launch {
            _isRefreshing.postValue(true) // Start refresh
            delay(5000)
            _isRefreshing.postValue(false) // Stop refresh
        }
    }

    /**
     * Checks the amounts against the from balance and the held quote, posts a message for each
     * check that fails while its flag was still false, then stores the flags, so a lasting problem
     * is reported once. Needs a from side with a balance and a quote in exchangerObj. Example:
     * balance 1.5, minAmount 0.01, withdrawMin 5, from 2, to 40: only isMoreThanBalance is true,
     * so the balance message is posted, fromError becomes true and isValidOrder false.
     */
    private fun isValidOrder(fromAmount: Double, toAmount: Double) {
        val fromBalance = pairsExchangerObj.value?.from!!
        val toBalance = pairsExchangerObj.value?.to!!
        val balance = fromBalance.balance!!.toDouble()
        val rates = exchangerObj.value!!
        // A missing limit counts as 0, which no positive amount falls below.
        val minLimit: Double = rates.minAmount?.toDouble() ?: "0.0".toDouble()
        // The to amount must be at least withdrawMin; anything below sets toError.
        val maxLimit: Double = rates.withdrawMin?.toDouble() ?: "0.0".toDouble()
        val isMoreThanBalance = fromAmount > balance
        val isLessThanMinLimit = fromAmount < minLimit
        val isLessThanMaxLimit = toAmount < maxLimit
        // Checks the text state fromValue, not the fromAmount argument.
        val zero = fromValue.value.toDouble() == 0.0

        if (isLessThanMinLimit && !fromError.value)
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    minLimit
                )
            )

        if (isLessThanMaxLimit && !toError.value)
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    maxLimit
                )
            )

        if (zero && !toError.value)
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    minLimit
                )
            )

        if (isMoreThanBalance && !fromError.value)
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_more_than_the_balance,
                    balance
                )
            )

        // Stored only after the messages, because the message checks above read the flags from the
        // previous run.
        fromError.value = isMoreThanBalance || isLessThanMinLimit
        toError.value = zero || isLessThanMaxLimit
        isValidOrder.value = !(toError.value || fromError.value || fromAmount.equals(0.0))
    }

    private fun isPairSelected(): Boolean {
        return pairsExchangerObj.value?.from != null && pairsExchangerObj.value?.to != null
    }

    /**
     * Builds a fixed-rate order from the current pair and typed amount and runs it through
     * sendWithCalculatedFee on an IO thread. Both sides must be selected and have wallets, or the
     * !! calls throw on the caller's thread before anything is sent. The payout address is the to
     * side's receive address and the refund address the from side's, both filled in by
     * setPairsExchangerObj.
     */
    fun sendExolixTx() {
        val obj = ExolixTx()

        // Throws NumberFormatException if fromValue is not a plain decimal; setFromValue only
        // stores text that has already parsed as one.
        obj.amount = BigDecimal(fromValue.value)
        obj.coinFrom = pairsExchangerObj.value?.from?.coinCode!!
        obj.networkFrom = pairsExchangerObj.value?.from?.wallet!!.token.blockchainType.getExolixNetwork()
        obj.coinTo = pairsExchangerObj.value!!.to!!.coinCode
        obj.networkTo = pairsExchangerObj.value?.to?.wallet!!.token.blockchainType.getExolixNetwork()
        obj.rateType = "fixed"
        obj.withdrawalAddress = pairsExchangerObj.value?.to!!.coinInfo.coinReceiveAddress
        obj.refundAddress = pairsExchangerObj.value?.from!!.coinInfo.coinReceiveAddress
        Log.e("ExolixLog SEND", Gson().toJson(obj))

        val source = sendWithCalculatedFee(obj, pairsExchangerObj.value!!).subscribeOn(Schedulers.io())

        // There is no observeOn, so both callbacks run on an IO thread, which is why they use
        // postValue.
        source.subscribe(
            {
                exchangeSendExolixTxObj.postValue(it)
            }, {
                onFailedLiveEvent.postValue("" + it.localizedMessage)
            }
        )
    }

    /**
     * Formats priceValue so the more valuable coin is quoted as one unit, and returns the number
     * shown. A rate of 1 or more is shown as is; a smaller rate is inverted: rate 0.05 gives 1 /
     * 0.05 = 20 and "1 TO = 20 FROM". With no rate it returns 0.0 and priceValue keeps its old
     * text. It writes Compose state, so it runs on the main thread, as its callers' observeOn
     * ensures.
     */
    fun rate(rate: ExolixRatesObj): Double {
        var doubleValue = 0.0
        if (rate.rate != null) {
            doubleValue = rate.rate!!.toDouble()
            Log.e("rate", "" + doubleValue)

            if (doubleValue >= 1.0) {
                priceValue.value =
                    "1 ${pairsExchangerObj.value?.from!!.coinCode} = ${NumberWrapper(doubleValue).displayRound()} ${pairsExchangerObj.value?.to!!.coinCode}"

                Log.e("rate",
                    "1 ${pairsExchangerObj.value?.from!!.coinCode} = ${doubleValue} ${pairsExchangerObj.value?.to!!.coinCode}")
            } else {
                doubleValue = 1 / doubleValue
                priceValue.value =
                    "1 ${pairsExchangerObj.value?.to!!.coinCode} = ${NumberWrapper(doubleValue).displayRound()} ${pairsExchangerObj.value?.from!!.coinCode}"

                Log.e("rate",
                    "1 ${pairsExchangerObj.value?.to!!.coinCode} = ${doubleValue} ${pairsExchangerObj.value?.from!!.coinCode}")
            }
        }
        return doubleValue
    }

    /**
     * Handles a typed from amount: normalizes the text, updates the from side at once, then, with
     * a pair selected, asks for a fixed-rate quote for that from amount and fills the to side from
     * the reply. Runs on the main thread because it writes Compose state; the reply also arrives
     * there through observeOn. Example: input ",5" becomes "0.5", and with exchangeValueFrom 2000
     * the from fiat value is 1000 before the quote returns.
     */
    fun setFromValue(value: String) {
        val exchangeValueFrom = pairsExchangerObj.value?.from?.exchangeValue?.dValue
            ?: BigDecimal.valueOf(0)
        val exchangeValueTo = pairsExchangerObj.value?.to?.exchangeValue?.dValue
            ?: BigDecimal.valueOf(0)

        var amount = value
        amount = amount.replace(',', '.')

        // A leading dot gets a 0 prefix, so ".5" becomes "0.5" before it is parsed.
        if (amount.isNotEmpty()) {
            amount.substring(0, 1).let {
                if (it == ".") {
                    amount = "0$amount"
                }
            }
        }

        // Empty input resets the amount and the fiat value, clears fromError and marks the order
        // invalid, without any request.
        if (value.isEmpty()) {
            fromValue.value = "0.0"
            fromFiatValue.value = NumberWrapper(0.0)
            fromError.value = false
            isValidOrder.value = false
            return
        }

        // A zero amount resets the value and marks the order invalid, but leaves the error flags
        // alone and sends no request.
        if (amount.toBigDecimal().compareTo(BigDecimal.ZERO) == 0) {
            fromValue.value = "0.0"
            fromFiatValue.value = NumberWrapper(0.0)
            isValidOrder.value = false
            return
        }

        fromValue.value = amount
        fromFiatValue.value = NumberWrapper(BigDecimal(amount).multiply(exchangeValueFrom))

        // Without both sides selected only the local from values change and no quote is requested.
        if (isPairSelected()) {
            val source = otcManager.exolixRatesSend(
                pairsExchangerObj.value?.from?.coinCode!!,
                pairsExchangerObj.value?.from?.wallet!!.token.blockchainType.getExolixNetwork()!!,
                pairsExchangerObj.value?.to?.coinCode!!,
                pairsExchangerObj.value?.to?.wallet!!.token.blockchainType.getExolixNetwork()!!,
                amount,
                "fixed"
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


            source.subscribe(
                {
                    rate(it)

                    Log.e("initOtcList", it.toString())

                    it?.fromAmount?.let {
                        fromFiatValue.value =
                            NumberWrapper(BigDecimal(it.toDouble().toString()).multiply(exchangeValueFrom))
                    }
                    it?.toAmount?.let {
                        toFiatValue.value =
                            NumberWrapper(BigDecimal(it.toDouble().toString()).multiply(exchangeValueTo))
                    }

                    exchangerObj.value = it
                    toValue.value = it.toAmount.toString()
                    fee.value = "0.0"
                    toInCoinFromValue.value = it.toAmount.toString()
                    val fromAmount = amount.toDouble()
                    val toAmount = it.toAmount.toString().toDouble()
                    // Runs only after exchangerObj has been stored, since isValidOrder reads the
                    // quote from it.
                    isValidOrder(fromAmount, toAmount)

                }, {
                    // Only a MyErrorMessage reaches the user: code 422 shows the server's own text
                    // and any other code a generic unsupported-direction text; other error types
                    // just reset the to side.
                    if(it is MyErrorMessage){
                        when (it.code){
                            422 -> onFailedLiveEvent.postValue(it.message)
                            else -> onFailedLiveEvent.postValue(Translator.getString(R.string.this_exchange_direction_is_not_supported))
                        }
                    }
                    Log.e("Mercuryo", "Error 4:" + it.localizedMessage)
                    // After a failure the to side is cleared and validation reruns with a to
                    // amount of 0, or, with no quote held yet, the order is marked invalid.
                    toValue.value = "0.0"
                    toFiatValue.value = NumberWrapper("0.0")
                    fee.value = "0.0"
                    val fromAmount = amount.toDouble()
                    val toAmount = 0.0
                    if (exchangerObj.value != null) isValidOrder(fromAmount, toAmount) else isValidOrder.value = false
                }
            )
        }
    }

    /**
     * Mirror of setFromValue for a typed to amount: exolixRatesGet is asked for the from amount
     * that yields it, and the from side is filled from the reply. Empty input resets only toValue
     * and fromError and leaves isValidOrder as it was, while a zero amount marks the order
     * invalid. Example: "3,5" is normalized to "3.5" before the request.
     */
    fun setToValue(value: String) {
        val exchangeValueFrom = pairsExchangerObj.value?.from?.exchangeValue?.dValue
            ?: BigDecimal.valueOf(0)
        val exchangeValueTo = pairsExchangerObj.value?.to?.exchangeValue?.dValue
            ?: BigDecimal.valueOf(0)



        var amount = value
        amount = amount.replace(',', '.')

        if (amount.isNotEmpty()) {
            amount.substring(0, 1).let {
                if (it == ".") {
                    amount = "0$amount"
                }
            }
        }

        if (value.isEmpty()) {
            toValue.value = "0.0"
            fromError.value = false
            return
        }

        if (amount.toBigDecimal().compareTo(BigDecimal.ZERO) == 0) {
            toValue.value = "0.0"
            isValidOrder.value = false
            return
        }

        // The to field and its fiat value follow the typed text at once, before the quote returns.
        toValue.value = amount
        toFiatValue.value = NumberWrapper(BigDecimal(amount).multiply(exchangeValueTo))

        if (isPairSelected()) {
            val source = otcManager.exolixRatesGet(
                pairsExchangerObj.value?.from?.coinCode!!,
                pairsExchangerObj.value?.from?.wallet!!.token.blockchainType.getExolixNetwork()!!,
                pairsExchangerObj.value?.to?.coinCode!!,
                pairsExchangerObj.value?.to?.wallet!!.token.blockchainType.getExolixNetwork()!!,
                amount,
                "fixed"
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

            source.subscribe(
                {
                    rate(it)
                    exchangerObj.value = it
                    fromValue.value = it.fromAmount.toString()
                    it?.fromAmount?.let { z ->
                        fromFiatValue.value =
                            NumberWrapper(BigDecimal(z.toDouble().toString()).multiply(exchangeValueFrom))
                    }
                    it?.toAmount?.let { z ->
                        toFiatValue.value =
                            NumberWrapper(BigDecimal(z.toDouble().toString()).multiply(exchangeValueTo))
                    }

                    toInCoinFromValue.value = it.fromAmount.toString()
                    // Here the from amount comes from the quote and the to amount from the typed
                    // text.
                    isValidOrder(it.fromAmount.toString().toDouble(), amount.toDouble())
                }, {
                    // Every failure here shows the generic unsupported-direction text, whatever
                    // the error type.
                    Log.e("Mercuryo", "Error 3:" + it.localizedMessage)
                    onFailedLiveEvent.postValue(Translator.getString(R.string.this_exchange_direction_is_not_supported))

                    fromValue.value = "0.0"
                    fromFiatValue.value = NumberWrapper("0.0")
                    fee.value = "0.0"
                    fee.value = "0.0"
                    // After a failure the from amount is validated as 0, or, with no quote held
                    // yet, the order is marked invalid.
                    if (exchangerObj.value != null) isValidOrder(0.0, amount.toDouble()) else isValidOrder.value = false
                }
            )
        }
    }

    /**
     * Sets each side's coinInfo to its wallet's receive address (the payout and refund addresses
     * of sendExolixTx). Called on the main thread, so the callers' next quote sees the new pair.
     */
    fun setPairsExchangerObj(item: PairsExchangerObj) {
        // A side whose wallet has no receive adapter keeps its previous coinInfo.
        listOfNotNull(item.from, item.to).forEach { side ->
            adapterManager.getReceiveAdapterForWallet(side.wallet)?.also { side.coinInfo = CoinInfo(it.receiveAddress, "", "", "") }
        }
        pairsExchangerObj.value = item
    }

    /**
     * postValue delivers the quote to exchangerObj later on the main thread, so code running right
     * after this call still sees the old value.
     */
    fun setExchangerObj(item: ExolixRatesObj) {
        exchangerObj.postValue(item)
    }

    fun setFromValueObj(item: String) {
        fromValueObj.postValue(item)
    }

    fun setEmailObj(item: String) {
        emailObj.postValue(item)
    }

    fun setFromP2P(value: Boolean) {
        isFromP2P.value = value
    }

    /**
     * Fetches the cards for the email on an IO thread; the result or the error text is posted from
     * that thread.
     */
    fun cards(email: String) {
        val source = otcManager.mercuryoCards(email).subscribeOn(Schedulers.io())

        source.subscribe(
            {
                Log.e("Mercuryo", it.toString())
                cardsObj.postValue(it)
            }, {
                onFailedLiveEvent.postValue(it.localizedMessage)
            }
        )
    }

    /**
     * Posts the user data, then picks a next step from the two verification statuses. Both
     * "incomplete" starts verification; either "complete" opens the card dialog. Any other
     * combination, including missing data, does neither.
     */
    fun userData(email: String) {
        val source = otcManager.mercuryoUserData(email).subscribeOn(Schedulers.io())

        source.subscribe(
            {
                Log.e("Mercuryo", it.toString())
                userDataObj.postValue(it)

                if (it.data?.kyc1Status == "incomplete" && it.data?.kyc2Status == "incomplete") {
                    // Uses emailObj rather than the email argument as the address to verify.
                    verifyKVC(emailObj.value!!, it.data?.kyc1Status!!, it.data?.kyc2Status!!)
                }

                if (it.data?.kyc1Status == "complete" || it.data?.kyc2Status == "complete") {
                    dialogCard.value = true
                }
            }, {
                Log.e("Mercuryo", "Error 2:" + it.localizedMessage)
                onFailedLiveEvent.postValue(it.localizedMessage)
            }
        )
    }

    /**
     * Requests a verification result string on an IO thread and posts it to verifyKvcObj, or its
     * error text to onFailedLiveEvent.
     */
    private fun verifyKVC(email: String, failureUrl: String, successUrl: String) {
        val source = otcManager.mercuryoVerifyKYC(
            email, failureUrl, successUrl
        ).subscribeOn(Schedulers.io())

        source.subscribe(
            {
                Log.e("Mercuryo", it)
                verifyKvcObj.postValue(it)
            }, {
                Log.e("Mercuryo", "Error 1:" + it.localizedMessage)
                onFailedLiveEvent.postValue(it.localizedMessage)
            }
        )
    }

    /**
     * Starts the 5-second refresh indicator and, separately, the order request; createObj receives
     * the result whenever it arrives, which may be before or after the indicator stops.
     */
    fun createOrder(
        address: String,
        cardId: String,
        email: String,
        side: String,
        trxToken: String
    ) {
        onRefresh()
        val source = otcManager.mercuryoCreate(
            address, cardId, email, side, trxToken
        ).subscribeOn(Schedulers.io())

        source.subscribe(
            {
                Log.e("Mercuryo", it.toString())
                createObj.postValue(it)
            }, {
                Log.e("Mercuryo", "Error 3:" + it.localizedMessage)
                onFailedLiveEvent.postValue(it.localizedMessage)
            }
        )
    }

    /**
     * Replaces the from side while keeping the current to side, then re-quotes with the current
     * from amount so the to amount and validation follow the new pair. fromOtcBalanceViewItem is
     * posted, but pairsExchangerObj is set at once, so the quote already uses the new pair.
     */
    fun setFromOtcExchangerItem(item: BalanceViewItem2) {
        val toItem = pairsExchangerObj.value?.to
        fromOtcBalanceViewItem.postValue(item)

        setPairsExchangerObj(
            PairsExchangerObj(
                item,
                toItem
            )
        )

        setFromValue(fromValue.value)
    }

    /**
     * Replaces the to side while keeping the from side; the re-quote still starts from the from
     * amount, so the to amount is recomputed from it rather than kept.
     */
    fun setToOtcExchangerItem(item: BalanceViewItem2) {
        val fromItem = pairsExchangerObj.value?.from
        toOtcBalanceViewItem.postValue(item)

        setPairsExchangerObj(
            PairsExchangerObj(
                fromItem,
                item
            )
        )

        setFromValue(fromValue.value)
    }

    /**
     * Runs three steps, each started only after the previous one succeeds: create the exchange,
     * estimate the fee for paying its deposit amount from the from wallet, then send that amount
     * less the fee. The first error at any step ends the Single with that error. Example: a
     * deposit amount of 1.0 and a fee of 0.0002 give a transfer of 0.9998.
     */
    fun sendWithCalculatedFee(exolixTx: ExolixTx, pairsExchangerObj: PairsExchangerObj): Single<String> {
        return Single.create { emitter ->

            val sourceCreated = otcManager.sendExolixTx(exolixTx).subscribeOn(Schedulers.io())

            sourceCreated.subscribe(
                { exchange ->
                    // Estimate the network fee, then send the rest of the amount to the deposit address
                    estimateGasLimitExolix(pairsExchangerObj, exchange).subscribe(
                        { fee ->
                            sendExolixItem(pairsExchangerObj, exchange, fee).subscribe(
                                { emitter.onSuccess(it) },
                                { emitter.onError(it) }
                            )
                        },
                        { emitter.onError(it) }
                    )
                },
                { emitter.onError(it) }
            )
        }
    }

    /**
     * Picks a fee estimate by the from wallet's chain, based on the exchange's deposit amount and
     * address. For EVM chains and Tron the estimate counts only when feeTokenData returns null for
     * the token, otherwise 0 is returned. Chains not listed fail with "No adapter found!".
     */
    private fun estimateGasLimitExolix(item: PairsExchangerObj, exchange: ExolixTxObj): Single<BigDecimal> {
        val wallet = item.from!!.wallet
        val notEmptyAmount = exchange.amount
        val notEmptyRecipient = exchange.depositAddress
        // Looked up once, before the Single is subscribed, and shared by the EVM and Tron
        // branches.
        val pair = App.feeCoinProvider.feeTokenData(wallet.token)
        return Single.create { emitter ->

            when (wallet.token.blockchainType) {
                BlockchainType.Bitcoin, BlockchainType.BitcoinCash, BlockchainType.ECash, BlockchainType.Litecoin, BlockchainType.Dash -> {
                    val feeSingle =
                        FeeWrapper.bitcoin(wallet, notEmptyAmount!!, notEmptyRecipient!!).subscribeOn(Schedulers.io())
                    feeSingle.subscribe(
                        { emitter.onSuccess(it) },
                        { emitter.onError(it) }
                    )
                }
                is BlockchainType.BinanceChain -> {
                    Log.e("BlockchainType.BinanceChain", "BlockchainType.BinanceChain")
                    val feeSingle =
                        FeeWrapper.binanceChain(wallet, notEmptyAmount!!, notEmptyRecipient!!).subscribeOn(Schedulers.io())
                    feeSingle.subscribe(
                        { emitter.onSuccess(it) },
                        { emitter.onError(it) }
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
                    Log.d("ZSendTest recipient", "recipient:" + notEmptyRecipient)
                    val feeSingle =
                        FeeWrapper.evmNew(wallet, notEmptyAmount!!, notEmptyRecipient).subscribeOn(Schedulers.io())
                    feeSingle.subscribe(
                        { fee ->
                            // A token's fee is paid in the native coin, so nothing is taken from the amount
                            emitter.onSuccess(if (pair == null) fee.first else BigDecimal.ZERO)
                        },
                        { emitter.onError(it) }
                    )
                }
                BlockchainType.Zcash -> {
                    val feeSingle =
                        FeeWrapper.zcash(wallet, notEmptyAmount!!, notEmptyRecipient!!).subscribeOn(Schedulers.io())
                    feeSingle.subscribe(
                        { emitter.onSuccess(it) },
                        { emitter.onError(it) }
                    )
                }
                BlockchainType.Solana -> {
                    val feeSingle =
                        FeeWrapper.solana(wallet, notEmptyAmount!!, notEmptyRecipient!!).subscribeOn(Schedulers.io())
                    feeSingle.subscribe(
                        { emitter.onSuccess(it) },
                        { emitter.onError(it) }
                    )
                }
                BlockchainType.Ton -> {
                    val feeSingle =
                        FeeWrapper.ton(wallet, notEmptyAmount!!, notEmptyRecipient!!).subscribeOn(Schedulers.io())
                    feeSingle.subscribe(
                        { emitter.onSuccess(it) },
                        { emitter.onError(it) }
                    )
                }
                BlockchainType.Tron -> {
                    val feeSingle =
                        FeeWrapper.tron(wallet, notEmptyAmount!!, notEmptyRecipient!!, null).subscribeOn(Schedulers.io())
                    feeSingle.subscribe(
                        { fee ->
                            // A token's fee is paid in the native coin, so nothing is taken from the amount
                            emitter.onSuccess(if (pair == null) fee.first else BigDecimal.ZERO)
                        },
                        { emitter.onError(it) }
                    )
                }
                else -> emitter.onError(Exception("No adapter found!"))
            }
        }
    }

    /**
     * Sends the exchange's deposit amount minus the fee to its deposit address. Both must be set
     * on the exchange; a null throws inside Single.create, which turns it into the Single's error.
     */
    private fun sendExolixItem(
        item: PairsExchangerObj,
        exchange: ExolixTxObj,
        fee: BigDecimal
    ): Single<String> =
        Single.create { emitter ->
            val logger = AppLogger("send-dex")
            val wallet = item.from!!.wallet
            val amount = exchange.amount!!.subtract(fee)
            val destination = exchange.depositAddress!!

            val source = sendExolix(wallet, amount, destination, logger).subscribeOn(Schedulers.io())

            source.subscribe(
                { emitter.onSuccess(it) },
                { emitter.onError(it) }
            )
        }


    /**
     * Routes the send by the wallet's chain to the matching send adapter from App.adapterManager
     * and turns its result into the Single's value. Sends are wrapped in runBlocking or
     * blockingGet, which hold the subscribing thread until they finish, so this is subscribed on
     * Schedulers.io() by sendExolixItem. Chains not listed fail with "No adapter found!".
     */
    private fun sendExolix(
        wallet: Wallet,
        amount: BigDecimal,
        recipient: String,
        logger: AppLogger
    ): Single<String> =
        Single.create { emitter ->
            when (wallet.token.blockchainType) {
                BlockchainType.Bitcoin, BlockchainType.BitcoinCash, BlockchainType.ECash, BlockchainType.Litecoin, BlockchainType.Dash -> {
                    try {
                        Log.e("sendDex", "ISendBitcoinAdapter")
                        val adapter =
                            App.adapterManager.getAdapterForWallet(wallet) as? ISendBitcoinAdapter
                                ?: throw IllegalStateException("SendBitcoinAdapter is null")

                        // A chain without a fee rate provider throws here, and the catch below
                        // turns that into the Single's error.
                        val rate = FeeRateProviderFactory.provider(wallet.token.blockchainType)!!

                        runBlocking {
                            // Uses the provider's recommended rate, with no user choice.
                            val feeRate = rate.getFeeRates().recommended
                            emitter.onSuccess(adapter.sendDex(amount, recipient, feeRate, logger).blockingGet())
                        }
                    } catch (error: Exception) {
                        emitter.onError(error)
                    }
                }

                is BlockchainType.BinanceChain -> {
                    try {
                        Log.e("sendDex", "ISendBinanceAdapter")
                        val adapter =
                            App.adapterManager.getAdapterForWallet(wallet) as? ISendBinanceAdapter
                                ?: throw IllegalStateException("SendBinanceAdapter is null")

                        val send = adapter.sendDex(amount, recipient, "0", logger).blockingGet()
                        emitter.onSuccess(send)
                    } catch (error: Exception) {
                        emitter.onError(error)
                    }
                }
                BlockchainType.Zcash -> {
                    try {
                        val adapter =
                            App.adapterManager.getAdapterForWallet(wallet) as? ISendZcashAdapter
                                ?: throw IllegalStateException("ISendZcashAdapter is null")
                        runBlocking {
                            emitter.onSuccess(adapter.sendDex(amount, recipient, "", logger))
                        }
                    } catch (error: Exception) {
                        emitter.onError(error)
                    }
                }
                BlockchainType.Solana -> {
                    try {
                        val adapter =
                            App.adapterManager.getAdapterForWallet(wallet) as? ISendSolanaAdapter
                                ?: throw IllegalStateException("SendBinanceAdapter is null")
                        runBlocking {
                            emitter.onSuccess(adapter.sendDex(amount, recipient))
                        }
                    } catch (error: Exception) {
                        emitter.onError(error)
                    }
                }
                BlockchainType.Ton -> {
                    try {
                        val adapter =
                            App.adapterManager.getAdapterForWallet(wallet) as? ISendTonAdapter
                                ?: throw IllegalStateException("ISendTonAdapter is null")
                        runBlocking {
                            emitter.onSuccess(adapter.sendDex(amount, recipient, null))
                        }
                    } catch (error: Exception) {
                        emitter.onError(error)
                    }
                }
                BlockchainType.Tron -> {
                    try {
                        val adapter =
                            App.adapterManager.getAdapterForWallet(wallet) as? ISendTronAdapter
                                ?: throw IllegalStateException("ISendTronAdapter is null")
                        runBlocking {
                            emitter.onSuccess(adapter.sendDex(recipient, amount))
                        }
                    } catch (error: Exception) {
                        emitter.onError(error)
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
                    // This lookup sits outside the try, but a throw from it still becomes the
                    // Single's error through Single.create.
                    val adapter =
                        (App.adapterManager.getAdapterForWallet(wallet) as? ISendEthereumAdapter)
                            ?: throw IllegalStateException("ISendEthereumAdapter is null")
                    try {
                        // getTxConfig yields a pair: the first part carries the transaction and
                        // gas data, the second is passed to sendSingle unchanged.
                        val source = FeeWrapper.getTxConfig(adapter, amount, recipient).subscribeOn(Schedulers.io())

                        source.subscribe(
                            { txConfig ->
                                try {
                                    // Blocks until the transaction is sent and returns its hash as
                                    // hex.
                                    emitter.onSuccess(adapter.evmKitWrapper.sendSingle(txConfig.first.transactionData, txConfig.first.gasData.gasPrice, txConfig.first.gasData.gasLimit, txConfig.second).blockingGet().transaction.hash.toHexString())
                                } catch (error: Exception) {
                                    emitter.onError(error)
                                }
                            },
                            { emitter.onError(it) }
                        )
                    } catch (error: Exception) {
                        emitter.onError(error)
                    }
                }
                else -> emitter.onError(Exception("No adapter found!"))
            }
        }


    companion object {
        private const val KVC_STATUS_INCOMPLETE = "incomplete"
        private const val KVC_STATUS_COMPLETE = "complete"
    }

}
