/*
 * Runs an OTC swap screen that sends create-order requests to ExziManager and then pays for the
 * order that comes back. The chosen source and destination wallets live in pairsExchangerObj. Each
 * amount entry clears the opposite amount and sends a new create-order request. A successful reply
 * fills both amounts, is kept in createOrderObj and is posted to exchangerObj. proofDeposit needs
 * that stored reply: it sends the from-coin to the order's deposit address through SendWrapper,
 * then reports the resulting transaction id to ExziManager. Results and errors reach the UI
 * through LiveData, one-shot events and Compose state.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.SendWrapper
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.CreateOrder
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.ProofDeposit
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder.CreateOrderObj
import org.jaltato.wallet.jaltato.exchange.otc.exzi.network.ExziManager
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.CoinInfo

class ExziOtcProviderViewModel(
    private val exziManager: ExziManager,
    private val sendWrapper: SendWrapper,
) : ViewModel() {
    /**
     * Holds the last reply whose status was not false; proofDeposit reads the deposit address and
     * order id from it, so it stays null until a quote succeeds.
     */
    private var createOrderObj: CreateOrderObj? = null
    /**
     * createOrder disposes the request still in flight before starting another, so a late reply
     * for an older amount cannot overwrite the newer quote.
     */
    private var orderDisposable: Disposable? = null
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /**
     * Carries the error text from a reply with status false, a request error, a failed send or a
     * failed deposit proof.
     */
    val onFailedLiveEvent = SingleLiveEvent<String>()

    val fromValue = mutableStateOf(NumberWrapper.ZERO)
    val toValue = mutableStateOf(NumberWrapper.ZERO)
    val fromError = mutableStateOf(false)
    val toError = mutableStateOf(false)

    val fee = mutableStateOf("0.00")

    /**
     * Written with postValue, which is applied later on the main thread, so reading value right
     * after a set may still return the previous pair.
     */
    var pairsExchangerObj = MutableLiveData<PairsExchangerObj?>(null)
    val exchangerObj = MutableLiveData<CreateOrderObj?>(null)
    val onSendSuccessfulLiveEvent = SingleLiveEvent<String>()
    /**
     * True only after a successful quote. It is reset when both amounts are zero, a wallet is
     * missing, a request fails or the deposit has been proven.
     */
    val isValidOrder = mutableStateOf(false)

    fun setPairsExchangerObj(item: PairsExchangerObj) {
        pairsExchangerObj.postValue(item)
    }

    fun setExchangerObj(item: CreateOrderObj) {
        exchangerObj.postValue(item)
    }

    /**
     * Clearing the to amount makes the request volume-based: entering "0.5" here sends
     * volumeRequested "0.5" with quoteOrderQtyRequested null.
     */
    fun setFromValue(value: String) {
        fromValue.value = NumberWrapper(value)
        this.toValue.value = NumberWrapper.ZERO
        createOrder()
    }

    /**
     * Clearing the from amount makes the request quote-based: volume goes into
     * quoteOrderQtyRequested and volumeRequested stays null.
     */
    fun setToValue(value: String) {
        this.toValue.value = NumberWrapper(value)
        fromValue.value = NumberWrapper.ZERO
        createOrder()
    }

    fun setFromOtcExchangerItem(item: BalanceViewItem2) {
        // The wallet's receive address is stored on the item.
        App.adapterManager.getReceiveAdapterForWallet(item.wallet)?.let {
            item.coinInfo = CoinInfo(it.receiveAddress, "", "", "", false)
        }
        // Replaces only the from side and keeps whatever to wallet is currently set.
        pairsExchangerObj.postValue(PairsExchangerObj(item, pairsExchangerObj.value?.to))
    }

    fun setToOtcExchangerItem(item: BalanceViewItem2) {
        App.adapterManager.getReceiveAdapterForWallet(item.wallet)?.let {
            item.coinInfo = CoinInfo(it.receiveAddress, "", "", "", false)
        }
        // Replaces only the to side and keeps whatever from wallet is currently set.
        pairsExchangerObj.postValue(PairsExchangerObj(pairsExchangerObj.value?.from, item))
    }

    private fun createOrder() {
        orderDisposable?.dispose()
        // When both amounts are zero, no request is sent and the order is marked invalid; any
        // earlier request was already disposed above.
        if(fromValue.value.double() > 0.0 || toValue.value.double() > 0.0) {
            if (pairsExchangerObj.value?.from == null || pairsExchangerObj.value?.to == null) {
                isValidOrder.value = false
                return
            } else {
                // The setters zero the other side, so normally only one amount is positive; if
                // both were, the from amount would win.
                val volume = if (fromValue.value.double() > 0.0) {
                    fromValue.value.displayAll()
                } else {
                    toValue.value.displayAll()
                }

                val from = pairsExchangerObj.value?.from?.wallet?.coin?.code
                val to = pairsExchangerObj.value?.to?.wallet?.coin?.code
                val fromBadge = pairsExchangerObj.value?.from?.badge
                val toBadge = pairsExchangerObj.value?.to?.badge

                val order = CreateOrder()
                // Pair is the concatenation of both coin codes
                order.pair = "$from$to"
                order.tradeOrderSide = 0
                order.tradeOrderType = 1
                order.volumeRequested = if (fromValue.value.double() > 0.0) volume else null
                order.quoteOrderQtyRequested = if (toValue.value.double() > 0.0) volume else null
                // The "from" coin is deposited and the "to" coin withdrawn to the "to" wallet.
                order.depositNetworkType = fromBadge
                order.withdrawNetworkType = toBadge
                order.withdrawAddress = pairsExchangerObj.value?.to?.let { App.adapterManager.getReceiveAdapterForWallet(it.wallet)?.receiveAddress }
                // Request id is the current time in seconds
                order.requestId = System.currentTimeMillis() / 1000

                // Both scheduler calls use io, so the callbacks run off the main thread; that is
                // why LiveData is updated with postValue.
                val single = exziManager.createOrder(order = order)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())

                orderDisposable = single.subscribe({
                    // Only an explicit false counts as failure; a null status falls through to the
                    // success branch.
                    if (it.status == false) {
                        onFailedLiveEvent.postValue(it.error)
                        isValidOrder.value = false
                    } else {
                        // The deposit amount ("from") and the amount paid out ("to") as quoted.
                        fromValue.value = NumberWrapper(it?.data?.order?.amountToDeposit)
                        // These values are assigned straight to the state and not through the
                        // setters, so filling in the quote does not start another request.
                        toValue.value = NumberWrapper(it?.data?.order?.quoteOrderQtyRequested?.toString())
                        createOrderObj = it
                        exchangerObj.postValue(it)
                        isValidOrder.value = true
                    }

                    Log.d("ExziApi", "ok:" + Gson().toJson(it))
                }, {
                    Log.d("ExziApi", "er:" + Gson().toJson(it))
                    onFailedLiveEvent.postValue(it.localizedMessage)
                    isValidOrder.value = false
                })
            }
        } else isValidOrder.value = false
    }

    /**
     * Needs a stored successful order and a chosen pair first; the non-null assertions on the
     * address, the pair and the order id fail otherwise.
     */
    fun proofDeposit() {
        val address = createOrderObj?.data?.order?.depositDestination?.address!!
        _isRefreshing.postValue(true)

        // The first step sends the from amount to the order's deposit address, and its success
        // value is used as the transaction id for the proof.
        subscribeIO(
            sendWrapper.sendOtcExzi(
                pairsExchangerObj.value!!,
                address,
                fromValue.value.decimal()
            ),
            {
                val deposit = ProofDeposit()
                deposit.txid = it
                deposit.requestId = System.currentTimeMillis() / 1000

                // The second step reports that transaction id against the stored order id.
                val single = exziManager.proofDeposit(
                    createOrderObj?.data?.order?.id!!,
                    deposit = deposit
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())

                single.subscribe({
                    Log.d("ExziApi", "ok:" + Gson().toJson(it))
                    // The order is paid, so "Pay the deposit" can't send it again.
                    isValidOrder.value = false
                    _isRefreshing.postValue(false)
                    // The success event carries the transaction id of the deposit.
                    onSendSuccessfulLiveEvent.postValue(deposit.txid)
                }, {
                    Log.d("ExziApi", "er:" + Gson().toJson(it))
                    _isRefreshing.postValue(false)
                    onFailedLiveEvent.postValue(it.localizedMessage)
                })
            }, {
                // The send itself failed, so no deposit proof is attempted.
                Log.e("ExziApi", "${it.localizedMessage}")
                onFailedLiveEvent.postValue(it.localizedMessage)
                _isRefreshing.postValue(false)
            }
        )
    }
}
