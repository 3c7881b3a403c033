/*
 * Backs an OTC exchange form in which the user types an amount on either side. Each entry asks the
 * network manager for rates, fills in the opposite amount, the fee and the subtotal, and then
 * checks the order against currency limits or the wallet balance. The pair, the email and the
 * rates live in LiveData that the setters fill through postValue. setEmailObj and a pair with both
 * sides must be delivered before setFromValue or setToValue runs, because those read them with !!.
 * Failures from every request are sent as text through onFailedLiveEvent.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.taldano.core.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.create.CreateObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.userdata.UserDataObj
import org.jaltato.wallet.jaltato.exchange.otc.network.IOtcNetworkManager
import org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.RatesObj
import org.jaltato.wallet.jaltato.models.ExchangeCreatedObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2

class NewExchangeOtcProviderViewModel(
    val otcManager: IOtcNetworkManager
) : ViewModel() {

    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing
    /**
     * Turns the refreshing flag on for a fixed five seconds and then off again, whether or not the
     * order request has finished. A call made while the flag is still true is ignored, so
     * overlapping calls never shorten or extend the window.
     */
    private fun onRefresh() {
        if (isRefreshing.value == true) return
        viewModelScope.launch {
            _isRefreshing.postValue(true)
            delay(5000)
            _isRefreshing.postValue(false)
        }
    }

    private val disposables = CompositeDisposable()

    /**
     * One-shot channel for user-facing error text, posted from the validation code and from every
     * request's error callback.
     */
    val onFailedLiveEvent = SingleLiveEvent<String>()

    var exchangeCreatedObj = SingleLiveEvent<ExchangeCreatedObj>()

    val fromValueObj = MutableLiveData<String?>(null)

    val emailObj = MutableLiveData<String?>(null)

    /**
     * Compose state that the form reads directly. Amounts are kept as strings so the field shows
     * exactly what the user typed or what the rates response returned.
     */
    val fromValue = mutableStateOf("0.0")
    val fromError = mutableStateOf(false)
    val toError = mutableStateOf(false)
    val toValue = mutableStateOf("0.00")
    val toInCoinFromValue = mutableStateOf("0.00")
    val fee = mutableStateOf("0.00")
    val dialogCard = mutableStateOf(false)

    var verifyKvcObj = MutableLiveData<String?>(null)
    var createObj = MutableLiveData<CreateObj?>(null)
    var cardsObj = MutableLiveData<CardsObj?>(null)
    var userDataObj = MutableLiveData<UserDataObj?>(null)
    var pairsExchangerObj = MutableLiveData<PairsExchangerObj?>(null)
    /**
     * Latest rates response, set on every successful rate request. isValidOrder also reads its
     * limits, so it must hold limits before validation runs.
     */
    val exchangerObj = MutableLiveData<RatesObj?>(null)
    val onSendSuccessfulLiveEvent = SingleLiveEvent<String>()

    val isValidOrder = mutableStateOf(false)
    /**
     * Derives the error flags and the overall validity from both amounts. The upper bound is the
     * fiat limit from the rates when the source coin is fiat, and the wallet balance otherwise.
     * Minimums fall back to 0 when a coin code has no limit entry. Example: with a source minimum
     * of 10 and fromAmount 5, isFieldMinError is true and the valid flag ends up false.
     */
    private fun isValidOrder(fromAmount: Double, toAmount: Double) {
        val fromCoin = pairsExchangerObj.value!!.from!!
        val toCoin = pairsExchangerObj.value!!.to!!

        val maxInput = if (fromCoin.isFiat()) {
            exchangerObj.value?.data?.limits?.currenciesLimits!![fromCoin.coinCode]?.max?.toDoubleOrNull()
        } else {
            fromCoin.balance!!.toDouble()
        }
        val currentCoinMinAmount = (exchangerObj.value?.data?.limits?.currenciesLimits!![fromCoin.coinCode]?.min ?: "0").toDouble()
        val selectedCoinMinAmount = (exchangerObj.value?.data?.limits?.currenciesLimits!![toCoin.coinCode]?.min ?: "0").toDouble()

        val isFieldFullError = maxInput != null && fromAmount > maxInput
        val isFieldMinError = fromAmount < currentCoinMinAmount
        val isToError = toAmount < selectedCoinMinAmount
        // Reads the from text field rather than the arguments. A value that doesn't parse, or
        // parses to zero, counts as an error on the to side.
        val isToFloatError = (fromValue.value.replace(',', '.').toDoubleOrNull() ?: .0) == .0

        // Each message is gated on the flag's previous value, so it is posted only when a field
        // enters the error state. Later keystrokes that stay in error repeat nothing.
        if (isFieldMinError && !fromError.value) {
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    currentCoinMinAmount
                )
            )
        }
        if (isToError && !toError.value) {
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    selectedCoinMinAmount
                )
            )
        }
        if (isToFloatError && !toError.value) {
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_less_than_the_minimum_payment,
                    currentCoinMinAmount
                )
            )
        }
        if (isFieldFullError && !fromError.value) {
            onFailedLiveEvent.postValue(
                Translator.getString(
                    R.string.input_amount_is_more_than_the_balance,
                    maxInput ?: .0
                )
            )
        }

        // The flags are written only after the messages, so the gates above see the state from
        // before this call.
        fromError.value = isFieldFullError || isFieldMinError
        toError.value = isToFloatError || isToError
        // An order with a from amount of exactly zero is never valid, even when no limit is
        // broken.
        isValidOrder.value = !toError.value && !fromError.value && !fromAmount.equals(.0)
    }

    /**
     * Handles typing in the source field. Commas become dots, an empty field resets to "0.0"
     * without a request, and a zero value marks the order invalid without a request. Any other
     * value triggers a rate request with the to amount left empty. Input that BigDecimal can't
     * parse throws here.
     */
    fun setFromValue(value: String) {

        var changeValue = value.replace(',', '.')

        if (value.isEmpty()) {
            fromValue.value = "0.0"
            fromError.value = false
        } else {
            val substring = value.substring(0, 1)

            // A leading dot gets a zero in front, so ".5" is checked as "0.5".
            if (substring == ".") {
                changeValue = "0$value"
            }
            // compareTo ignores scale, so "0" and "0.0" both match ZERO.
            if (BigDecimal(changeValue).compareTo(BigDecimal.ZERO) == 0) {
                fromValue.value = "0.0"
                isValidOrder.value = false
            } else {
                // The raw text is stored, comma included, while the normalised changeValue is what
                // gets parsed later.
                fromValue.value = value

                otcManager.mercuryoRates(
                    value, "",
                    emailObj.value!!, pairsExchangerObj.value!!.from!!.coinCode,
                    pairsExchangerObj.value!!.from!!.side(),
                    pairsExchangerObj.value!!.to!!.coinCode
                )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.e("initOtcList", it.toString())
                        exchangerObj.value = it
                        // When the source is fiat, the response's amount is the opposite side;
                        // otherwise fiatAmount is. setToValue uses the reverse mapping.
                        val fiatAmount = if (pairsExchangerObj.value!!.from!!.isFiat()) {
                            it.data?.amount
                        } else {
                            it.data?.fiatAmount
                        }
                        toValue.value = fiatAmount ?: ""
                        // Fee and subtotal are maps keyed by the source coin code. "0" is used as
                        // the key only when no source coin is set.
                        fee.value = it.data?.fee?.get(
                            pairsExchangerObj.value?.from?.coinCode ?: "0"
                        ).toString()
                        toInCoinFromValue.value = it.data?.subtotal?.get(
                            pairsExchangerObj.value?.from?.coinCode ?: "0"
                        ).toString()
                        isValidOrder(
                            changeValue.toDouble(), fiatAmount?.toDouble() ?: 0.0
                        )
                    }, {
                        Log.e("Mercuryo", "Error 4:" + it.localizedMessage)
                        onFailedLiveEvent.postValue(
                            Translator.getString(
                                R.string.this_exchange_direction_is_not_supported
                            )
                        )
                        // On failure the other side is reset and validation re-runs with 0 for it,
                        // or, with no rates held yet, the order is marked invalid.
                        toValue.value = "0.0"
                        fee.value = "0.0"
                        if (exchangerObj.value != null) isValidOrder(changeValue.toDouble(), 0.0) else isValidOrder.value = false
                    }).let { disposables.add(it) }
            }
        }
    }


    /**
     * Mirror of setFromValue for the target field. The rate request carries only the to amount,
     * and the response fills the source field.
     */
    fun setToValue(value: String) {

        var changeValue = value.replace(',', '.')

        if (value.isEmpty()) {
            toValue.value = "0.0"
            toError.value = false
        } else {
            val substring = value.substring(0, 1)

            if (substring == ".") {
                changeValue = "0$value"
            }
            // Same scale-independent zero check as setFromValue.
            if (BigDecimal(changeValue).compareTo(BigDecimal.ZERO) == 0) {
                toValue.value = "0.0"
                isValidOrder.value = false
            } else {
                toValue.value = value

                otcManager.mercuryoRates(
                    "", value, emailObj.value!!,
                    pairsExchangerObj.value!!.from!!.coinCode,
                    pairsExchangerObj.value!!.from!!.side(),
                    pairsExchangerObj.value!!.to!!.coinCode
                )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.e("initOtcList", it.toString())
                        exchangerObj.value = it
                        // When the source is fiat, fiatAmount is the source side; otherwise amount
                        // is.
                        val cryptoAmount = if (pairsExchangerObj.value!!.from!!.isFiat()) {
                            it.data?.fiatAmount
                        } else {
                            it.data?.amount
                        }
                        fromValue.value = cryptoAmount ?: ""
                        fee.value = it.data?.fee?.get(
                            pairsExchangerObj.value?.from?.coinCode ?: "0"
                        ).toString()
                        toInCoinFromValue.value = it.data?.subtotal?.get(
                            pairsExchangerObj.value?.from?.coinCode ?: "0"
                        ).toString()
                        // Arguments stay in source-then-target order, so the received amount comes
                        // first and the typed amount second.
                        isValidOrder(
                            cryptoAmount?.toDouble() ?: 0.0,
                            changeValue.toDouble()
                        )
                    }, {
                        Log.e("Mercuryo", "Error 3:" + it.localizedMessage)
                        onFailedLiveEvent.postValue(
                            Translator.getString(
                                R.string.this_exchange_direction_is_not_supported
                            )
                        )
                        fromValue.value = "0.0"
                        fee.value = "0.0"
                        if (exchangerObj.value != null) isValidOrder(0.0, changeValue.toDouble()) else isValidOrder.value = false
                    }).let { disposables.add(it) }
            }
        }
    }


    fun setPairsExchangerObj(item: PairsExchangerObj) {
        // postValue applies the pair later on the main thread, so a read right after this call can
        // still see the previous pair.
        pairsExchangerObj.postValue(item)
    }

    fun setExchangerObj(item: RatesObj) {
        exchangerObj.postValue(item)
    }


    fun setFromValueObj(item: String) {
        fromValueObj.postValue(item)
    }


    fun setEmailObj(item: String) {
        emailObj.postValue(item)
    }


    /**
     * There is no observeOn, so the callbacks run on an io thread, and results reach the UI
     * through postValue.
     */
    fun cards(email: String) {
        otcManager.mercuryoCards(email)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.e("Mercuryo", it.toString())
                cardsObj.postValue(it)
            }, {
                onFailedLiveEvent.postValue(
                    it.localizedMessage
                )
            })
    }

    /**
     * Loads the user's verification state and picks the next step from the two status strings.
     */
    fun userData(email: String) {
        otcManager.mercuryoUserData(email)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.e("Mercuryo", it.toString())
                userDataObj.postValue(it)

                // Verification starts only when both levels are incomplete. It uses the stored
                // emailObj rather than the email parameter.
                if ((it.data?.kyc1Status == KVC_STATUS_INCOMPLETE) && (it.data?.kyc2Status == KVC_STATUS_INCOMPLETE)) {
                    verifyKVC(emailObj.value!!, it.data!!.kyc1Status!!, it.data!!.kyc2Status!!)
                }
                // Either level being complete is enough to open the card dialog. Example: kyc1
                // "complete" with kyc2 "incomplete" skips verification and opens the dialog.
                if (it.data?.kyc1Status == KVC_STATUS_COMPLETE || it.data?.kyc2Status == KVC_STATUS_COMPLETE) {
                    dialogCard.value = true
                }
            }, {
                Log.e("Mercuryo", "Error 2:" + it.localizedMessage)
                onFailedLiveEvent.postValue(
                    it.localizedMessage
                )
            })
    }

    /**
     * Sends both current statuses and publishes the returned string through verifyKvcObj.
     */
    private fun verifyKVC(email: String, status1: String, status2: String) {
        otcManager.mercuryoVerifyKYC(email, status1, status2)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.e("Mercuryo", it)
                verifyKvcObj.postValue(it)
            }, {
                Log.e("Mercuryo", "Error 1:" + it.localizedMessage)
                onFailedLiveEvent.postValue(
                    it.localizedMessage
                )
            })
    }

    /**
     * Starts the refreshing indicator's timer, then requests order creation. The created order is
     * published through createObj.
     */
    fun createOrder(address: String, cardId: String, email: String, side: String, trxToken: String) {
        onRefresh()
        otcManager.mercuryoCreate(address, cardId, email, side, trxToken)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.e("Mercuryo", it.toString())
                createObj.postValue(it)
            }, {
                Log.e("Mercuryo", "Error 3:" + it.localizedMessage)
                onFailedLiveEvent.postValue(
                    it.localizedMessage
                )
            })
    }

    var fromOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)
    var toOtcBalanceViewItem = MutableLiveData<BalanceViewItem2?>(null)

    /**
     * Keeps the current target and swaps in the new source, building a fresh pair object. The
     * to-side setter below does the opposite.
     */
    fun setFromOtcExchangerItem(item: BalanceViewItem2) {
        val to = pairsExchangerObj.value?.to
        fromOtcBalanceViewItem.postValue(item)
        setPairsExchangerObj(PairsExchangerObj(item, to))
    }

    fun setToOtcExchangerItem(item: BalanceViewItem2) {
        val from = pairsExchangerObj.value?.from
        toOtcBalanceViewItem.postValue(item)
        setPairsExchangerObj(PairsExchangerObj(from, item))
    }

    /**
     * Cancels the rate subscriptions held in disposables, so callbacks from them stop after the
     * view model is cleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {

        /**
         * Status strings compared against kyc1Status and kyc2Status in userData.
         */
        private const val KVC_STATUS_INCOMPLETE = "incomplete"

        private const val KVC_STATUS_COMPLETE = "complete"

    }

}
