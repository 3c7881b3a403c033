/*
 * Drives a support chat screen for one user, together with the order actions shown beside it.
 * Construction opens an OkHttp WebSocket whose URL is a string resource plus the user id, and the
 * socket's callbacks come back through the SupportChatListener methods. After each connect, the
 * first message is read as a chat snapshot and later messages are appended to it. Order and chat
 * events from the UI arrive through onEvent and onChat, which call the DEX network manager or the
 * shared jaltaToService and report results through one-shot live events and the isRefreshing flag.
 * Chat and order view state lives in one OrderState flow that each update copies.
 */
package org.jaltato.wallet.jaltato.kyc.support

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.jaltato.wallet.R
import org.jaltato.wallet.core.IDexTxsStorage
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.atomicswap.IAtomicSwapManager
import org.jaltato.wallet.jaltato.chat.WebSocketService
import org.jaltato.wallet.jaltato.chat.model.ChatEvent
import org.jaltato.wallet.jaltato.chat.model.ClientEvent
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.FirstConnect
import org.jaltato.wallet.jaltato.chat.model.Message
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.model.OrderState
import org.jaltato.wallet.jaltato.chat.model.SendText
import org.jaltato.wallet.jaltato.exchanger.tab.model.ConfirmReserves
import org.jaltato.wallet.jaltato.models.MediaSave
import org.jaltato.wallet.jaltato.models.VerifyReserve
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.main.MainModule

/**
 * Tag used for most log lines here; some calls log under other tags.
 */
private const val TAG = "ChatViewModel"

/**
 * userId picks the chat channel and isExchanger picks the refund prefix; the other arguments
 * supply the API key, the session key, REST calls, stored transactions and atomic swap refunds.
 */
class SupportChatViewModel(
    private val userId: String,
    private val isExchanger: Boolean,
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager,
    private val dexTxsStorage: IDexTxsStorage,
    private val atomicSwapManager: IAtomicSwapManager,
) : ViewModel(), SupportChatListener {
    //UI State
    val onConfirmLiveEvent = SingleLiveEvent<String>()
    /**
     * Each live event carries the server response text, or the exception message for failures, and
     * is delivered once per post.
     */
    val onDisputeLiveEvent = SingleLiveEvent<String>()
    val onCancelLiveEvent = SingleLiveEvent<String>()
    val onFailedLiveEvent = SingleLiveEvent<String>()

    /**
     * True while a network action is in flight; written with postValue so it can be set from the
     * IO callbacks.
     */
    private val _isRefreshing =
        MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    private val disposables = CompositeDisposable()
    /**
     * Order ids already sent for exchanger confirmation; an id stays here for the life of the view
     * model, so a repeat confirm for the same order returns early.
     */
    private val doubleTrigger = mutableListOf<String>()

    /**
     * Holds chat and order UI state; each change goes through update with copy, so collectors see
     * a whole new OrderState.
     */
    private val vmState = MutableStateFlow(OrderState())
    /**
     * Eager sharing starts collecting at once in viewModelScope, seeded with the current state, so
     * value is readable before any collector appears.
     */
    val uiState: StateFlow<OrderState> = vmState.stateIn(viewModelScope, SharingStarted.Eagerly, vmState.value)

    /**
     * Socket address is the configured support endpoint with the user id appended; the same
     * request is reused for each reconnect.
     */
    private val request = Request.Builder()
        .url(Translator.getString(R.string.supportWebSocket) + userId).build()
    /**
     * Listener passed to OkHttp for this socket; it is given this view model as its
     * SupportChatListener.
     */
    private val webService = WebSocketService(this)
    /**
     * A ping every 30 seconds keeps an idle socket open and lets OkHttp detect a dead connection.
     */
    private val webClient = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS).build()
    /**
     * Replaced in onFailure on reconnect, so send and close act on whichever socket was opened
     * last.
     */
    private var ws: WebSocket

    // The first message after connecting carries the chat snapshot
    private var isFirstConnect = true

    init {
        // Opening the socket here means the chat connects as soon as the view model is created.
        ws = webClient.newWebSocket(request, webService)
        Log.d(TAG, "-----${ws.request().url}")
        Log.d(TAG, "-----userId:${userId}")

        // Polling loop that runs until viewModelScope is cancelled when the view model is cleared.
        viewModelScope.launch {
            while (true) {
                // While the auth error flag is set, polling is skipped but the loop keeps waking
                // every 3 seconds, so it resumes on its own once the flag clears.
                if (!vmState.value.error) {
                    onRefresh()
                }
                delay(3000)
            }
        }

        // Each time the service emits a new auth object, a refresh is requested.
        disposables.add(
            MainModule.jaltaToService.onAuthObjObservable.subscribeIO({
                doRefresh()
            }, {
                Log.e(TAG, "" + it.localizedMessage)
            })
        )

        // distinctUntilChanged lets only changes of the error value reach the state, so repeated
        // identical values cause no extra updates.
        disposables.add(
            MainModule.jaltaToService.onErrorAuthObservable.distinctUntilChanged().subscribeIO({ error ->
                vmState.update {
                    it.copy(error = error)
                }
            }, {
                Log.e(TAG, "" + it.localizedMessage)
            })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes all Rx subscriptions; code 1000 is the normal WebSocket close.
        disposables.clear()
        ws.close(1000, null)
    }

    /**
     * Overlays values from the locally stored transaction onto the order; if no stored record
     * exists for the id, obj is left as it is.
     */
    private fun approveTx(obj: ExchangeObj) {
        val txModel = dexTxsStorage.load(obj.id)
        txModel?.let {
            // Approved only when the order's exchanger session equals this device's session public
            // key; a null session on the order gives false unless the key is also null.
            obj.isApproved = obj.exchangerSessionId?.sessionId == dexApiKeyManager.sessionPublicKey()
            obj.amount1 = it.amountFrom
            obj.exchangerConfirmedAmount = it.amountTo
            obj.transactionFee = it.transactionFee
            obj.coinPair?.price = it.price
            obj.clientWalletAddress = it.clientWalletAddress
            obj.clientPaymentMethod?.data = it.paymentMethod
        }
    }

    /**
     * Handles order actions from the UI; each network branch first loads the DEX API key and does
     * nothing when none is stored.
     */
    fun onEvent(event: OrderEvent) {
        when (event) {
            is ClientEvent.ClientCancelTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                Log.d(TAG, "txReject: " + event.order.id)
                networkManager.sendClientCancelTx(apiKey, event.order.id)
                    .subscribeIO(
                        {
                            Log.d(TAG, "txReject: $it")
                            onCancelLiveEvent.postValue(it)
                        },
                        {
                            Log.e(TAG, "txReject ${event.order.id}: ${it.localizedMessage}")
                            onFailedLiveEvent.postValue(it.localizedMessage)
                        }
                    )
            }

            is ClientEvent.ClientConfirmTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                // The three checks here are independent: when both sides are fiat, both requests
                // run and each posts its own result.
                if (event.order.exchangerSettingsObj?.from?.isFiat() == true) {
                    networkManager.sendClientFiatTx(apiKey, event.order.id)
                        .subscribeIO({
                            Log.d(TAG, it)
                            onConfirmLiveEvent.postValue(it)
                            _isRefreshing.postValue(false)
                            onRefresh()
                        }, {
                            Log.e(TAG, "" + it.localizedMessage)
                            onFailedLiveEvent.postValue(it.localizedMessage)
                            _isRefreshing.postValue(false)
                        })
                }

                if (event.order.exchangerSettingsObj?.to?.isFiat() == true) {
                    networkManager.clientConfirmFiatTx(apiKey, event.order.id)
                        .subscribeIO({
                            Log.d(TAG, it)
                            onConfirmLiveEvent.postValue(it)
                            _isRefreshing.postValue(false)
                            onRefresh()
                        }, {
                            Log.e(TAG, "" + it.localizedMessage)
                            onFailedLiveEvent.postValue(it.localizedMessage)
                            _isRefreshing.postValue(false)
                        })
                }

                // When the receiving side is not fiat, confirmation goes through the client
                // service instead of the API, and the spinner is cleared at once without waiting
                // for a result. A null receiving side matches neither this check nor the one
                // above.
                if (event.order.exchangerSettingsObj?.to?.isFiat() == false) {
                    Log.d(TAG, "Manual confirm ${event.order.id}")
                    MainModule.jaltaToService.clientService.manualConfirmClient(event.order.id)
                    _isRefreshing.postValue(false)
                }
            }

            is ClientEvent.ClientDisputeTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                networkManager.sendDisputeTx(apiKey, event.order.id)
                    .subscribeIO({
                        Log.d(TAG, "Dispute " + it)
                        onDisputeLiveEvent.postValue(it)
                        _isRefreshing.postValue(false)
                        onRefresh()
                    }, {
                        Log.d(TAG + " error", "" + it.localizedMessage)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        _isRefreshing.postValue(false)
                    })
            }

            is ExchangerEvent.ExchangerCancelTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                // The exchanger cancel call needs a non-null order id; a null id throws here.
                networkManager.sendExchangerCancelTx(apiKey, event.order.id!!)
                    .subscribeIO({
                        Log.d(TAG, "fiat " + it)
                        onCancelLiveEvent.postValue(it)
                        _isRefreshing.postValue(false)
                        onRefresh()
                    }, {
                        Log.d(TAG + " error", "" + it.localizedMessage)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        _isRefreshing.postValue(false)
                    })
            }

            is ExchangerEvent.ExchangerConfirmTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                // The id is recorded before any request is sent, including on branches that send
                // nothing through networkManager.
                if (doubleTrigger.contains(event.order.id)) return
                doubleTrigger.add(event.order.id)
                if (event.order.exchangerSettingsObj?.to?.isFiat() == true) {
                    _isRefreshing.postValue(true)
                    Log.d(TAG + " X-F", event.order.id)
                    networkManager.sendExchangerFiatTx(
                        apiKey,
                        event.order.id,
                        event.order.exchangerConfirmedAmount!!
                    )
                        .subscribeIO({
                            Log.d(TAG, "fiat " + it)
                            onConfirmLiveEvent.postValue(it)
                            _isRefreshing.postValue(false)
                        }, {
                            Log.d(TAG + " error", "" + it.localizedMessage)
                            onFailedLiveEvent.postValue(it.localizedMessage)
                            _isRefreshing.postValue(false)
                        })
                }
                // A non-fiat receiving side splits on clientParams: without them the exchanger
                // confirms manually, with them the whole order goes to atomic swap confirmation.
                if (event.order.exchangerSettingsObj?.to?.isFiat() == false && event.order.clientParams == null) {
                    Log.d(TAG + " X-C", event.order.id)
                    MainModule.jaltaToService.manualConfirmExchanger(event.order.id)
                }
                if (event.order.exchangerSettingsObj?.to?.isFiat() == false && event.order.clientParams != null) {
                    Log.d("DexFiatConfirm aC-aC", event.order.id)
                    MainModule.jaltaToService.manualConfirmAtomic(event.order)
                }
            }

            is ExchangerEvent.ExchangerConfirmReserve -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                // Only accepted reserves are cached on the service before the reserve is verified.
                if (event.isConfirm) {
                    MainModule.jaltaToService.saveOrderToCache(event.order)
                }
                // Accepting sends the amount from the last ChatEvent.ConfirmedAmount, which must
                // have arrived first or the non-null assertion throws; rejecting sends zero.
                val reserve = listOf(
                    ConfirmReserves(
                        event.order.id,
                        event.isConfirm,
                        if (event.isConfirm) vmState.value.confirmedAmount!! else BigDecimal.ZERO
                    )
                )
                val verifyReserve = VerifyReserve(reserve)
                _isRefreshing.postValue(true)
                networkManager.exchangerVerifyReserve(apiKey, verifyReserve)
                    .subscribeIO({
                        // Both success and error trigger a refresh, since the reserve on the
                        // server may have changed either way.
                        _isRefreshing.postValue(false)
                        onRefresh()
                        Log.d("DexFiatConfirmViewModel", "Reserve: ${Gson().toJson(it)}")
                    }, {
                        _isRefreshing.postValue(false)
                        onRefresh()
                        Log.e(
                            "DexFiatConfirmViewModel",
                            "Error VerifyReserve: ${it.localizedMessage}"
                        )
                    })
            }

            is ExchangerEvent.ExchangerDisputeTx -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                _isRefreshing.postValue(true)
                networkManager.sendDisputeTx(apiKey, event.order.id)
                    .subscribeIO({
                        Log.d(TAG, "fiat " + it)
                        onDisputeLiveEvent.postValue(it)
                        _isRefreshing.postValue(false)
                        onRefresh()
                    }, {
                        Log.d(TAG + " error", "" + it.localizedMessage)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        _isRefreshing.postValue(false)
                    })
            }
            is OrderEvent.Expand -> {
                vmState.update {
                    it.copy(expand = true)
                }
            }
            is OrderEvent.Collapse -> {
                vmState.update {
                    it.copy(expand = false)
                }
            }
            is OrderEvent.RefundTx -> {
                // Refund id is a one-letter role prefix plus the order id: order 42 gives "r-42"
                // for an exchanger and "i-42" for a client.
                val block = if (isExchanger) "r" else "i"
                val txId = "$block-${event.order.id}"
                atomicSwapManager.refund(txId)
            }
            else -> {}
        }
    }

    /**
     * Handles chat input; text goes straight to the socket, while media is uploaded first.
     */
    fun onChat(event: ChatEvent) {
        when (event) {
            is ChatEvent.ConfirmedAmount -> {
                vmState.update {
                    it.copy(confirmedAmount = event.amount)
                }
            }

            is ChatEvent.SendMedia -> {
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
                // Timestamp is the upload time in milliseconds since the epoch.
                val media = MediaSave(event.file).apply {
                    timestamp = System.currentTimeMillis()
                }
                networkManager.saveMedia(apiKey, media)
                    .subscribeIO({
                        Log.d("SendMedia1", it)
                        val sendText = SendText(
                            data = it,
                            type = "image"
                        )
                        // The upload response becomes the message data, sent as type "image" over
                        // whichever socket is current.
                        ws.send(Gson().toJson(sendText))
                    }, {
                        Log.e(TAG, "" + it.localizedMessage)
                    })
            }

            is ChatEvent.SendText -> {
                val sendText = SendText(
                    data = event.text,
                    type = "text"
                )
                Log.d(TAG, Gson().toJson(sendText))
                ws.send(Gson().toJson(sendText))
            }

            else -> {}
        }
    }

    /**
     * Restarts the shared service and logs in to the DEX exchanger again; the chat socket is not
     * touched.
     */
    fun reconnect() {
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
    }

    private fun onRefresh() {
        // Only reads the stored API key; no request is sent from here
        dexApiKeyManager.loadDexApiKey()?.length
    }

    /**
     * Skips when a refresh already shows as running. postValue delivers on the main thread later,
     * so the value read here is the last one delivered, not a pending true or false.
     */
    fun doRefresh() {
        if (_isRefreshing.value == true) return
        _isRefreshing.postValue(true)
        onRefresh()
        _isRefreshing.postValue(false)
    }

    /**
     * True only when the given id equals the stored session public key.
     */
    fun isMySession(sessionId: String?): Boolean {
        if (dexApiKeyManager.sessionPublicKey() == sessionId) return true else return false
    }

    override fun onConnected() {
        Log.d("WebSocket", "onConnected")
        // Resetting here makes the next message on the socket be read as a snapshot.
        isFirstConnect = true
    }

    override fun onMessage(message: String) {
        Log.d("WebSocket", "onMessage: $message")

        if (isFirstConnect) {
            isFirstConnect = false
            // The first frame is parsed as a FirstConnect, which replaces the chat list,
            // participants and unread count in one update.
            val connect = Gson().fromJson(message, FirstConnect::class.java)
            vmState.update {
                it.copy(
                    snapshotChat = connect.messages,
                    sender = connect.sender,
                    receiver = connect.receiver,
                    unread = connect.unread
                )
            }
        } else {
            // Later frames are single messages appended to the end of the current list.
            val msg = Gson().fromJson(message, Message::class.java)
            val chat = vmState.value.snapshotChat.toMutableList() + msg
            // Unread grows only once some messages are already counted: 2 becomes 3, while 0 stays
            // 0.
            vmState.update {
                it.copy(
                    snapshotChat = chat,
                    unread = if (it.unread > 0) it.unread + 1 else 0
                )
            }
        }
    }

    /**
     * Closing and closed only log; a new socket is opened only from onFailure.
     */
    override fun onClosed() {
        Log.d("WebSocket", "onClosed")
    }

    override fun onFailure() {
        Log.d("WebSocket", "onFailure")
        // Waits one second, then opens a fresh socket with the same request and listener, so its
        // callbacks keep arriving here; this repeats after every failure.
        viewModelScope.launch {
            delay(1000)
            ws = webClient.newWebSocket(request, webService)
        }
    }

    override fun onClosing() {
        Log.d("WebSocket", "onClosing")
    }
}
