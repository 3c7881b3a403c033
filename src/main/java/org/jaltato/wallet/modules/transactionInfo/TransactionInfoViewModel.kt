/*
 * Builds the screen state for a transaction detail view: the service supplies the transaction
 * item, the factory turns it into sectioned view items, and any change to either the item flow or
 * the contacts list rebuilds those sections. Exchange actions either look up a matching exchanger
 * through the network manager or request an AML risk check. They report back through LiveData,
 * SingleLiveEvent fields or a caller callback. Network results arrive on RxJava's io scheduler,
 * which is why values are sent with postValue rather than setValue. A single expanded index, with
 * -1 meaning none, drives row expansion.
 */
package org.jaltato.wallet.modules.transactionInfo

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import org.jaltato.wallet.jaltato.exchanger.history.P2pTransactionRecord
import org.jaltato.wallet.jaltato.models.ExchangerFilter
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.aml.InputAmlDataObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.contacts.ContactsRepository
import org.jaltato.wallet.modules.transactions.TransactionSource

class TransactionInfoViewModel(
    private val service: TransactionInfoService,
    private val factory: TransactionInfoViewItemFactory,
    private val contactsRepository: ContactsRepository,
    private val networkManager: DexNetworkManager,
    private var dexApiKeyManager: DexApiKeyManager,
) : ViewModel() {

    companion object {
        /**
         * Sentinel stored in expandedItem when no row is expanded.
         */
        private const val CLOSED_ITEMS = -1
    }

    /**
     * Sections of rows for the screen, held in Compose state so that each reassignment from the
     * collectors in init triggers recomposition; only this class can replace it.
     */
    var viewItems: List<List<TransactionInfoViewItem>> by mutableStateOf(listOf())
        private set
    /**
     * Holds the exchanger found by selectExchangerObj, or null after it is called with null.
     */
    private val _selectExchangerObj = MutableLiveData<ExchangerObj?>()
    val selectExchangerObj: LiveData<ExchangerObj?> = _selectExchangerObj
    /**
     * Carries a string resource id, not text, for the no-match warning.
     */
    val onWarningLiveEvent = SingleLiveEvent<Int>()
    val onFailedLiveEvent = SingleLiveEvent<String>()
    /**
     * Receives the server message when the AML check requires payment.
     */
    val onPayForAmlLiveEvent = SingleLiveEvent<String>()


    val source: TransactionSource
        get() = service.source

    /**
     * Precondition: the service's current record must be a P2pTransactionRecord, otherwise the
     * cast throws ClassCastException.
     */
    val exchangeItem: ExchangeObj
        get() {
            val item = service.transactionInfoItem.record
            return (item as P2pTransactionRecord).historyObj
        }

    val rawTransaction: String
        get() = service.rawTransaction

    /**
     * Each collect suspends for as long as its flow runs, so the two collectors and the start call
     * need separate coroutines; a contacts change rebuilds the sections from the service's current
     * item so the rows reflect updated contacts.
     */
    init {
        viewModelScope.launch {
            contactsRepository.contactsFlow.collect {
                viewItems = factory.getViewItemSections(service.transactionInfoItem)
            }
        }
        viewModelScope.launch {
            service.transactionInfoItemFlow.collect { item ->
                viewItems = factory.getViewItemSections(item)
            }
        }
        viewModelScope.launch {
            service.start()
        }
    }

    /**
     * A null argument clears the selection; if no DEX API key is stored, the call returns without
     * any event. The filter copies the source and target ticker and network type plus the user id
     * from the exchange settings, and any missing part stays null in the filter.
     */
    fun selectExchangerObj(historyObj: ExchangeObj?) {
        if (historyObj == null) {
            _selectExchangerObj.postValue(null)
            return
        }
        val dexApiKey = dexApiKeyManager.loadDexApiKey() ?: return
        val filter = ExchangerFilter().apply {
            fromTicker = historyObj.exchangerSettingsObj?.from?.ticker
            fromNetworkType = historyObj.exchangerSettingsObj?.from?.networkType
            toTicker = historyObj.exchangerSettingsObj?.to?.ticker
            toNetworkType = historyObj.exchangerSettingsObj?.to?.networkType
            searchUserId = historyObj.exchangerSettingsObj?.userId
        }
        val serverCall = networkManager.getExchangerFilter(dexApiKey, filter)
            .subscribeOn(Schedulers.io())
        serverCall.subscribeIO({ list ->
            if (list.isEmpty()) {
                onWarningLiveEvent.postValue(R.string.no_exchanges_satisfying_these_conditions_were_found)
            } else {
                _selectExchangerObj.postValue(list[0])
            }
        }, {
            onFailedLiveEvent.postValue(it.localizedMessage)
            Log.e("TransactionInfoViewModel", "Error: ${it.message}")
        })
    }


    val expandedItem = mutableStateOf(CLOSED_ITEMS)

    /**
     * Toggles expansion: with expandedItem at -1, index 2 sets it to 2; index 2 again collapses it
     * to -1; index 3 while 2 is open switches straight to 3.
     */
    fun expendedItem(index: Int) {
        expandedItem.value = if (expandedItem.value != CLOSED_ITEMS && expandedItem.value == index) {
            CLOSED_ITEMS
        } else {
            index
        }
    }
    /**
     * The argument is passed to Date as milliseconds since the epoch, and null falls back to the
     * current time; the pattern uses the default locale and time zone.
     */
    fun unixTimeToDate(unixTime: Long?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(unixTime ?: System.currentTimeMillis()))
    }

    /**
     * The !! operators throw if the settings or their source side are missing. Support means the
     * source ticker exactly matches, case included, one of the fixed names below.
     */
    fun isSupported(transaction: ExchangeObj): Boolean {
        val token = transaction.exchangerSettingsObj!!.from!!.ticker
        Log.e("check AML", "isSupported:${token}")

        return token in listOf("TetherOMNI", "XLM", "ZEC", "LTC", "BCH", "DOGE",
            "XRP", "DOT", "SOL", "ALGO", "ADA", "XTZ", "AVAX", "NEAR",
            "MATIC","ETC","ARB","TRX","TON","ETH","BTC", "BSV")
    }

    /**
     * Sends an AML request for the exchange and hands the caller a Triple of formatted risk score,
     * status text and false; isTx picks whether the transaction or the address is checked.
     */
    fun checkAmlExchange(
        transaction: ExchangeObj,
        isTx: Boolean,
        onSelect: (Triple<String, String, Boolean>) -> Unit
    ) {
        Log.e("check AML", "checkTransaction:  json:${Gson().toJson(transaction)}")

        val token = transaction.exchangerSettingsObj!!.from!!.ticker
        val salt = transaction.exchangerSettingsObj?.from?.networkType

        val net =
            if(transaction.exchangerSettingsObj?.from?.ticker != transaction.exchangerSettingsObj?.from?.networkType)
                "$token(${salt})"
            else token

        // Both branches set the same exchangeId; only verificationType differs.
        val body = InputAmlDataObj().apply {
            if(isTx){
                this.exchangeId = transaction.id
                this.verificationType = "transaction"
            }else{
                this.exchangeId = transaction.id
                this.verificationType = "address"
            }
        }
        Log.e("check AML1", "body:${Gson().toJson(body)}")
        networkManager.apiAmlExchange(body)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ checkTransaction ->
                Log.e("check AML1", "checkTransaction:${Gson().toJson(checkTransaction)}")

                // Nothing is reported when data or riskscore is absent.
                checkTransaction.data?.let { data ->
                    data.riskscore?.let {
                        // Parsing the toString form keeps the decimal digits as printed, so a
                        // riskscore of 0.25 becomes 25.00 before formatting.
                        val riskPercent = BigDecimal(it.toString()).multiply(BigDecimal.valueOf(100)) // Перетворює в число

                        val riskScore = NumberWrapper(riskPercent).percent()

                        onSelect(Triple(riskScore,"${data.status}", false))
                    }
                }
            }, { error ->
                if (error is MyErrorMessage) {
                    // A 400 error whose message contains "pay" in any case posts only the payment
                    // event; other server errors post a failure text chosen by isTx.
                    if (error.code == 400 &&
                        error.message?.contains("pay", true) == true
                    ) {
                        Log.e("initKycUrl", "KYC:ERROR ${error.code} ${error.localizedMessage}")
                        onPayForAmlLiveEvent.postValue(error.message)
                        return@subscribe
                    }else{
                        Log.e("check AML1", "checkTransaction:ERROR:${error.localizedMessage}")
                    }

                    if(isTx) {
                        onFailedLiveEvent.postValue(
                            Translator.getString(R.string.aml_for_your_outbound_tx_not_available)
                        )
                    }else{
                        onFailedLiveEvent.postValue(
                            Translator.getString(R.string.aml_for_this_token_not_available)

                        )
                    }
                    Log.e("initKycUrl", "KYC:ERROR ${error.code} ${error.localizedMessage}")
                }
            })
    }

}
