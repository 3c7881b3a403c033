/*
 * Drives the chat and action screen for one order. It opens a WebSocket to a chat URL built from
 * orderId and the session public key, and polls the order over the network every three seconds. It
 * also turns user actions into network or swap calls. Socket callbacks reach it through
 * ChatListener via WebSocketService: the first frame after each connect is read as a full
 * snapshot, and every later frame is appended as one message. Order data, chat messages, the
 * expand flag, the typed confirmed amount and the auth error all live in one MutableStateFlow.
 * One-shot results go out through the SingleLiveEvent fields, and isRefreshing tracks whether a
 * request is in flight.
 */
package org.jaltato.wallet.jaltato.chat

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.jaltato.wallet.R
import org.jaltato.wallet.core.IDexTxsStorage
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.atomicswap.IAtomicSwapManager
import org.jaltato.wallet.jaltato.chat.model.ChatEvent
import org.jaltato.wallet.jaltato.chat.model.ClientEvent
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.FirstConnect
import org.jaltato.wallet.jaltato.chat.model.Message
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.model.OrderState
import org.jaltato.wallet.jaltato.chat.model.SendText
import org.jaltato.wallet.jaltato.exchange.rating.InputRateObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.ConfirmReserves
import org.jaltato.wallet.jaltato.models.MediaSave
import org.jaltato.wallet.jaltato.models.VerifyReserve
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.main.MainModule

/**
 * orderId selects both the socket path and the order that onRefresh fetches. isExchanger picks the
 * "r-" or "i-" proposal prefix, and decides whether cached values are laid over fetched orders in
 * approveTx.
 */
class ChatViewModel(
    private val orderId: String,
    private val isExchanger: Boolean,
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager,
    private val dexTxsStorage: IDexTxsStorage,
    private val atomicSwapManager: IAtomicSwapManager
) : ViewModel(), ChatListener {

    val rateItem = mutableStateOf(true)
    /**
     * These four events carry either the server's response string or an error message. They are
     * posted with postValue because every network callback runs off the main thread.
     */
    val onConfirmLiveEvent = SingleLiveEvent<String>()
    val onDisputeLiveEvent = SingleLiveEvent<String>()
    val onCancelLiveEvent = SingleLiveEvent<String>()
    val onFailedLiveEvent = SingleLiveEvent<String>()
    /**
     * Set to true before network actions and back to false by their callbacks or by the refresh
     * that follows. doRefresh reads it to skip a refresh while one is already running.
     */
    private val _isRefreshing = MutableLiveData<Boolean>(false)
    val isRefreshing: LiveData<Boolean> get() = _isRefreshing
    private val disposables = CompositeDisposable()
    /**
     * Holds the order ids whose exchanger confirm has already started. Nothing removes them, so a
     * repeated ExchangerConfirmTx for the same id is ignored for the life of this view model.
     */
    private val doubleTrigger = mutableListOf<String>()
    private val vmState = MutableStateFlow(OrderState())
    /**
     * Started eagerly in viewModelScope, so uiState follows every vmState update. onRefresh reads
     * confirmedAmount from uiState, while the other code reads vmState directly.
     */
    val uiState = vmState.stateIn(viewModelScope, SharingStarted.Eagerly, vmState.value)
    /**
     * Built once and reused by onFailure for every reconnect, so each new socket targets the same
     * order and session key.
     */
    private val request: Request = Request.Builder()
        .url(
            Translator.getString(R.string.dexWebSocket) + orderId + "/" + dexApiKeyManager.sessionPublicKey()
        )
        .build()
    private val webService = WebSocketService(this)
    /**
     * The 30 second ping keeps the connection active, and a ping that goes unanswered makes OkHttp
     * fail the socket. That failure arrives here as onFailure.
     */
    private val webClient = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .build()
    /**
     * The socket opens as soon as the view model is built. The property is a var because onFailure
     * replaces it with a new socket.
     */
    private var ws: WebSocket = webClient.newWebSocket(request, webService)
    /**
     * True means the next incoming frame is the FirstConnect snapshot rather than a single
     * message.
     */
    private var isFirstConnect: Boolean

    init {
        Log.d("ChatViewModel", ws.request().url.toString())
        // Poll the order every 3 seconds while there is no auth error
        viewModelScope.launch {
            // The loop runs until viewModelScope is cancelled when the view model is cleared.
            // While the auth error flag is set it skips the fetch but keeps looping, so polling
            // resumes by itself once the flag clears.
            while (true) {
                if (vmState.value.error.not()) {
                    onRefresh()
                }
                delay(3000)
            }
        }
        // Each auth object emission triggers doRefresh, which does nothing if a refresh is already
        // in progress.
        disposables.add(
            subscribeIO(MainModule.jaltaToService.onAuthObjObservable, {
                doRefresh()
            }, {
                Log.e("ChatViewModel", "" + it.localizedMessage)
            })
        )
        // distinctUntilChanged passes only changes of the error flag into state. That flag is what
        // pauses and resumes the polling loop above.
        val oAuth = MainModule.jaltaToService.onErrorAuthObservable.distinctUntilChanged()
        disposables.add(subscribeIO(oAuth, {
            vmState.update { st -> st.copy(error = it) }
        }, {
            Log.e("ChatViewModel", "" + it.localizedMessage)
        }))

        isFirstConnect = true
    }

    /**
     * first is the exchange id, second the review text and third the rating ("UP" or "DOWN"). The
     * callback runs on an IO thread after success or failure alike.
     */
    fun rate(item: Triple<String, String, String>, callback: () -> Unit) {
        val inputRate = InputRateObj(
            exchangeId = item.first,
            feedback = item.second,
            rating = item.third
        )
        networkManager
            .apiExchangeRating(inputRate)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ callback() }, { callback() })
    }

    /**
     * Code 1000 is the WebSocket normal-closure code. Disposing disposables cancels the refresh
     * subscriptions that onRefresh adds to it.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        ws.close(1000, null)
    }

    /**
     * Every branch except Expand, Collapse and RefundTx first needs a DEX API key. If
     * loadDexApiKey returns null, the branch returns silently without touching any state.
     */
    fun onEvent(event: OrderEvent) {
        when (event) {
            is ClientEvent.ClientCancelTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                Log.d("ChatViewModel", "txReject: ${event.order.id}")
                subscribeIO(
                    networkManager.sendClientCancelTx(apiKey, event.order.id),
                    {
                        Log.d("ChatViewModel", "txReject: $it")
                        onCancelLiveEvent.postValue(it)
                    },
                    {
                        Log.e("ChatViewModel", "txReject ${event.order.id}: ${it.localizedMessage}")
                        onFailedLiveEvent.postValue(it.localizedMessage)
                    }
                )
            }
            is ClientEvent.ClientConfirmTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                // The from-side and to-side fiat checks are independent. If both sides are fiat,
                // both requests are sent. If from is crypto and to is fiat, only
                // clientConfirmFiatTx is sent. If to is crypto, only the manual client confirm
                // runs. If the settings are null, none of these runs and isRefreshing stays true.
                if (event.order.exchangerSettingsObj?.from?.isFiat() == true) {
                    subscribeIO(
                        networkManager.sendClientFiatTx(apiKey, event.order.id),
                        {
                            Log.d("ChatViewModel", it)
                            onConfirmLiveEvent.postValue(it)
                            onRefresh()
                        },
                        {
                            Log.e("ChatViewModel", "" + it.localizedMessage)
                            onFailedLiveEvent.postValue(it.localizedMessage)
                            _isRefreshing.postValue(false)
                        }
                    )
                }
                if (event.order.exchangerSettingsObj?.to?.isFiat() == true) {
                    subscribeIO(
                        networkManager.clientConfirmFiatTx(apiKey, event.order.id),
                        {
                            Log.d("ChatViewModel", it)
                            onConfirmLiveEvent.postValue(it)
                            onRefresh()
                        },
                        {
                            Log.e("ChatViewModel", "" + it.localizedMessage)
                            onFailedLiveEvent.postValue(it.localizedMessage)
                            _isRefreshing.postValue(false)
                        }
                    )
                }
                // Comparing with == false excludes null, so an order without settings or without a
                // to side is never manually confirmed.
                if (event.order.exchangerSettingsObj?.to?.isFiat() == false) {
                    Log.d("ChatViewModel", "Manual confirm ${event.order.id}")
                    MainModule.jaltaToService.clientService.manualConfirmClient(event.order.id)
                }
            }
            is ExchangerEvent.ExchangerCancelTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                subscribeIO(
                    networkManager.sendExchangerCancelTx(apiKey, event.order.id!!),
                    {
                        Log.d("ChatViewModel", "fiat $it")
                        onCancelLiveEvent.postValue(it)
                        _isRefreshing.postValue(false)
                        onRefresh()
                    },
                    {
                        Log.d("ChatViewModel error", "" + it.localizedMessage)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        _isRefreshing.postValue(false)
                    }
                )
            }
            is ExchangerEvent.ExchangerConfirmTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                // This check runs before any request is made, so a second tap or a repeated event
                // for the same order cannot send a second confirmation.
                if (doubleTrigger.contains(event.order.id)) {
                    return
                }
                doubleTrigger.add(event.order.id)
                // Three cases follow. If the to side is fiat, the fiat transfer is sent, and
                // exchangerConfirmedAmount must be non-null there. If to is crypto and there are
                // no clientParams, the exchanger manual confirm runs. If to is crypto and
                // clientParams are present, the atomic confirm runs with the whole order.
                if (event.order.exchangerSettingsObj?.to?.isFiat() == true) {
                    _isRefreshing.postValue(true)
                    Log.d("ChatViewModel X-F", "${event.order.id}")
                    subscribeIO(
                        networkManager.sendExchangerFiatTx(
                            apiKey,
                            event.order.id,
                            event.order.exchangerConfirmedAmount!!
                        ),
                        {
                            Log.d("ChatViewModel", "fiat $it")
                            onConfirmLiveEvent.postValue(it)
                            _isRefreshing.postValue(false)
                        },
                        {
                            Log.d("ChatViewModel error", "" + it.localizedMessage)
                            onFailedLiveEvent.postValue(it.localizedMessage)
                            _isRefreshing.postValue(false)
                        }
                    )
                }
                if (event.order.exchangerSettingsObj?.to?.isFiat() == false && event.order.clientParams == null) {
                    Log.d("ChatViewModel X-C", "${event.order.id}")
                    MainModule.jaltaToService.manualConfirmExchanger(event.order.id)
                }
                if (event.order.exchangerSettingsObj?.to?.isFiat() == false && event.order.clientParams != null) {
                    Log.d("DexFiatConfirm aC-aC", "${event.order.id}")
                    MainModule.jaltaToService.manualConfirmAtomic(event.order)
                }
            }
            is ExchangerEvent.ExchangerConfirmReserve -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                // The order is cached only on confirm. That cache is presumably what dexTxsStorage
                // later returns to approveTx.
                if (event.isConfirm) {
                    MainModule.jaltaToService.saveOrderToCache(event.order)
                }
                val arrConfirm = listOf(
                    ConfirmReserves(
                        id = event.order.id,
                        isConfirmed = event.isConfirm,
                        exchangerConfirmedAmount = if (event.isConfirm) vmState.value.confirmedAmount!!
                        else BigDecimal.ZERO
                    )
                )
                val obj = VerifyReserve(reserves = arrConfirm)
                _isRefreshing.postValue(true)
                // Both outcomes clear the spinner and refresh the order, because the reserve state
                // may have changed either way.
                subscribeIO(
                    networkManager.exchangerVerifyReserve(apiKey, obj),
                    {
                        _isRefreshing.postValue(false)
                        onRefresh()
                        Log.d("DexFiatConfirmViewModel", "Reserve: ${Gson().toJson(it)}")
                    },
                    {
                        _isRefreshing.postValue(false)
                        onRefresh()
                        Log.e(
                            "DexFiatConfirmViewModel",
                            "Error VerifyReserve: ${it.localizedMessage}"
                        )
                    }
                )
            }
            is ExchangerEvent.ExchangerDisputeTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                subscribeIO(
                    networkManager.sendDisputeTx(apiKey, event.order.id),
                    {
                        Log.d("ChatViewModel", "fiat $it")
                        onDisputeLiveEvent.postValue(it)
                        _isRefreshing.postValue(false)
                        onRefresh()
                    },
                    {
                        Log.d("ChatViewModel error", "" + it.localizedMessage)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        _isRefreshing.postValue(false)
                    }
                )
            }
            is OrderEvent.Expand -> {
                vmState.update { st -> st.copy(expand = true) }
            }
            is OrderEvent.Collapse -> {
                vmState.update { st -> st.copy(expand = false) }
            }
            is OrderEvent.RefundTx -> {
                // The same prefix scheme is used in onRefresh. For example, a client refunding
                // order 42 calls refund("i-42"), and an exchanger calls refund("r-42").
                val proposalId = if (isExchanger) "r-" else "i-"
                atomicSwapManager.refund(proposalId + event.order.id)
            }
            is ClientEvent.ClientDisputeTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                subscribeIO(
                    networkManager.sendDisputeTx(apiKey, event.order.id),
                    {
                        Log.d("ChatViewModel", "Dispute $it")
                        onDisputeLiveEvent.postValue(it)
                        _isRefreshing.postValue(false)
                        onRefresh()
                    },
                    {
                        Log.d("ChatViewModel error", "" + it.localizedMessage)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        _isRefreshing.postValue(false)
                    }
                )
            }
        }
    }

    fun onChat(event: ChatEvent) {
        when (event) {
            is ChatEvent.ConfirmedAmount -> {
                // The amount is kept only in local state. onRefresh copies it onto every fetched
                // order, so what the user typed survives each three-second poll.
                vmState.update { st -> st.copy(confirmedAmount = event.amount) }
            }
            is ChatEvent.SendMedia -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                val obj = MediaSave(event.file)
                // The timestamp is set to the current time in milliseconds just before the upload.
                obj.timestamp = System.currentTimeMillis()
                subscribeIO(
                    networkManager.saveMedia(apiKey, obj),
                    {
                        // The media is uploaded over HTTP first. Only the string the server
                        // returns is sent over the socket, never the file itself.
                        Log.d("SendMedia1", it)
                        // The media is uploaded first, and the value the server returns is sent
                        // as an "image" frame.
                        val sendText = SendText(
                            data = it,
                            type = "image"
                        )
                        val str = Gson().toJson(sendText)
                        this.ws.send(str)
                    },
                    {
                        Log.e("SendMedia1", "" + it.localizedMessage)
                    }
                )
            }
            is ChatEvent.SendText -> {
                // Text goes straight onto the socket as JSON holding data and type, with no HTTP
                // call and no API key needed.
                val sendText = SendText(
                    data = event.text,
                    type = "text"
                )
                Log.d("ChatViewModel", Gson().toJson(sendText))
                val str = Gson().toJson(sendText)
                this.ws.send(str)
            }
        }
    }

    override fun onConnected() {
        Log.d("WebSocket", "onConnected")
        // Resetting the flag here means that after each reconnect, the server's first frame again
        // replaces the whole chat instead of being appended.
        isFirstConnect = true
    }

    override fun onMessage(message: String) {
        Log.d("WebSocket", "onMessage: $message")
        if (isFirstConnect) {
            isFirstConnect = false
            // The snapshot replaces the message list together with the sender, receiver and unread
            // count.
            val connect = Gson().fromJson(message, FirstConnect::class.java)
            vmState.update { st ->
                st.copy(
                    snapshotChat = connect.messages,
                    sender = connect.sender,
                    receiver = connect.receiver,
                    unread = connect.unread
                )
            }
        } else {
            // A later frame is parsed as one Message and appended to the end of the current list.
            val newMsg = Gson().fromJson(message, Message::class.java)
            val list = vmState.value.snapshotChat.toMutableList() + newMsg
            vmState.update { st ->
                st.copy(
                    snapshotChat = list,
                    unread = if (st.unread > 0) {
                        st.unread + 1
                    } else {
                        0
                    }
                )
            }
        }
    }

    override fun onClosed() {
        Log.d("WebSocket", "onClosed")
    }

    override fun onFailure() {
        Log.d("WebSocket", "onFailure")
        // After a one second pause, a new socket is opened with the same request and listener.
        // This happens again after each failure until viewModelScope is cancelled. A successful
        // reconnect then calls onConnected.
        viewModelScope.launch {
            delay(1000)
            ws = webClient.newWebSocket(request, webService)
        }
    }

    override fun onClosing() {
        Log.d("WebSocket", "onClosing")
    }

    private fun onRefresh() {
        // A null or empty key means no request is made, and the isRefreshing flag is left as it
        // was.
        val apiKey = dexApiKeyManager.loadDexApiKey()
        if (apiKey.isNullOrEmpty()) return
        Log.d("ChatViewModel", "exchangeId: $orderId")
        disposables.add(subscribeIO(
            networkManager.getExchangeById(apiKey, orderId),
            { apiOrder ->
                Log.d("ChatViewModel", Gson().toJson(apiOrder).toString())
                // The typed amount overrides the server's value. For an exchanger, approveTx below
                // may then replace it with the cached amountTo.
                if (uiState.value.confirmedAmount != null) {
                    apiOrder.exchangerConfirmedAmount = uiState.value.confirmedAmount
                }
                // For an exchanger on any status other than WAIT_EXCHANGER_VERIFY, cached trade
                // values are laid over the fetched order.
                if (apiOrder.status != "WAIT_EXCHANGER_VERIFY" && isExchanger) {
                    approveTx(apiOrder)
                }
                // Once the exchanger parameters are present and non-empty, the refund transaction
                // hash is looked up with the same "r-" or "i-" prefix used by RefundTx.
                if (apiOrder.exchangerParams?.isNullOrEmpty()?.not() == true) {
                    val proposalId = if (isExchanger) "r-" else "i-"
                    apiOrder.refundTxHash = atomicSwapManager.refundTx(proposalId + apiOrder.id)
                }
                // The order is published only after all overlays, so observers never see the raw
                // server amounts for a cached order.
                vmState.update { st -> st.copy(order = apiOrder) }
                _isRefreshing.postValue(false)
            },
            {
                _isRefreshing.postValue(false)
                Log.e("ChatViewModel error", "" + it.localizedMessage)
            }
        ))
    }

    fun doRefresh() {
        // The guard reads the current value, while postValue applies its change later on the main
        // thread.
        if (_isRefreshing.value == true) return
        _isRefreshing.postValue(true)
        onRefresh()
    }

    fun isMySession(sessionId: String): Boolean {
        // This is the same session key that forms the last segment of the socket URL.
        return dexApiKeyManager.sessionPublicKey() == sessionId
    }

    fun reconnect() {
        // The connection is stopped before logging in again, so the login starts from a stopped
        // service.
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
    }

    private fun approveTx(obj: ExchangeObj) {
        // Nothing changes unless storage holds an entry for this order id. When it does,
        // isApproved is true only if the exchanger session id equals this session's public key.
        // Amounts, fee, price, address and payment data are then taken from the cache. The safe
        // calls skip price and payment data when the order has no coin pair or payment method.
        dexTxsStorage.load(obj.id)?.let { cache ->
            obj.isApproved = obj.exchangerSessionId?.sessionId == dexApiKeyManager.sessionPublicKey()
            obj.amount1 = cache.amountFrom
            obj.exchangerConfirmedAmount = cache.amountTo
            obj.transactionFee = cache.transactionFee
            obj.coinPair?.price = cache.price
            obj.clientWalletAddress = cache.clientWalletAddress
            obj.clientPaymentMethod?.data = cache.paymentMethod
        }
    }
}
