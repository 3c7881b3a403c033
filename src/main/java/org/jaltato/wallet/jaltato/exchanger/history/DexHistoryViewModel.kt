/*
 * Drives the exchanger-history screen: it keeps filter, sort and expanded-row state as Compose
 * state and LiveData. Each onRefresh replaces listHistoryObjs with a new paged flow from
 * HistoryExchangerSource and refetches summary statistics. A refresh runs on construction, on
 * every emission of the auth observable and after setFilter. AML checks and statistics requests go
 * through networkManager as RxJava calls held in one CompositeDisposable, which is cleared in
 * onCleared.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.InputStatisticsObj
import org.jaltato.wallet.jaltato.models.aml.InputAmlDataObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.statistics.StatisticsObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType
import org.jaltato.wallet.modules.transactions.Filter
import org.jaltato.wallet.modules.transactions.TransactionFilterService
import org.jaltato.wallet.modules.transactions.TransactionWallet
import org.jaltato.wallet.modules.transactions.TransactionsService

class DexHistoryViewModel(
    private val service: TransactionsService,
    private val transactionFilterService: TransactionFilterService,
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager,
) : ViewModel() {


    /**
     * The three filter fields below are written by setFilter and read when init builds the paging
     * source.
     */
    var dateFrom: Long? = null
    var dateTo: Long? = null
    var network: String? = null
    val filterCoinsLiveData = MutableLiveData<List<Filter<TransactionWallet>>>()
    /**
     * One Filter per ExchangerTransactionType, in declaration order, with only the first one
     * marked selected.
     */
    val filterTypesLiveData =
        MutableLiveData(ExchangerTransactionType.values().mapIndexed { index, type ->
            Filter(
                type,
                index == 0
            )
        })
    var filterType = MutableLiveData<ExchangerTransactionType>(ExchangerTransactionType.All)
    var transactionWallet: TransactionWallet? = null
    /**
     * Index of the expanded history row, or CLOSED_ITEMS when none is open.
     */
    val expandedItem = mutableStateOf(CLOSED_ITEMS)

    /**
     * false requests DESC order and true requests ASC.
     */
    val sortType: MutableState<Boolean> = mutableStateOf(false)

    enum class Sort { DESC, ASC }


    private val disposables = CompositeDisposable()

    /**
     * Values 0 to 4 map to the Order entries in declaration order; any other value falls back to
     * BY_DATE in init.
     */
    val sortedIndex: MutableState<Int> = mutableStateOf(0)

    /**
     * Starts as an empty flow until init finds an API key.
     */
    var listHistoryObjs: Flow<PagingData<ExchangeObj>> = flowOf()

    /**
     * init sets this to true each time it replaces listHistoryObjs.
     */
    val refreshExchangerHistory: MutableState<Boolean> = mutableStateOf(true)


    enum class Order {
        BY_DATE, BY_FEE, BY_PRICE, BY_EARNED, BY_SPEND
    }

    init {

        // Each auth emission rebuilds the history; the subscription is kept so onCleared can
        // dispose it.
        disposables.add(
            MainModule.jaltaToService.onAuthObjObservable.subscribeIO {
                onRefresh()
            }
        )
        onRefresh()
        viewModelScope

    }

    companion object {
        private const val CLOSED_ITEMS = -1
    }


    /**
     * Clearing disposes the auth subscription and any AML or statistics request still running.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun setExchangerTransactionType(filterType: ExchangerTransactionType) {
        this.filterType.value = filterType
    }

    /**
     * Passing CLOSED_ITEMS to the toggle collapses any open row: for expanded 3, the check 3 == -1
     * fails, so the value becomes -1.
     */
    fun onRefresh() {
        init()
        expendedItem(CLOSED_ITEMS)
    }

    /**
     * When loadDexApiKey returns null, nothing happens: the old flow stays and no statistics are
     * requested.
     */
    fun init() {
        dexApiKeyManager.loadDexApiKey()?.let { apiKey ->
            val orderType = when (sortedIndex.value) {
                0 -> Order.BY_DATE.toString()
                1 -> Order.BY_FEE.toString()
                2 -> Order.BY_PRICE.toString()
                3 -> Order.BY_EARNED.toString()
                4 -> Order.BY_SPEND.toString()
                else -> {
                    Order.BY_DATE.toString()
                }
            }
            // orderType and ticker are fixed here, but the factory lambda below reads sortType,
            // network, dateFrom and dateTo each time it builds a source.
            val ticker = transactionWallet?.token?.coin?.code
            Log.e("loginToDexExchanger1", "ORDER_BY: $orderType Sort_BY: ${sortType.value}")
            // Loads four items per page, keeps at most 64 in memory and uses no placeholders.
            listHistoryObjs =
                Pager(
                    config = PagingConfig(pageSize = 4, enablePlaceholders = false, maxSize = 64),
                    pagingSourceFactory = {
                        HistoryExchangerSource(
                            networkManager,
                            apiKey = apiKey,
                            orderBy = orderType,
                            sortBy = if (sortType.value) Sort.ASC.toString() else Sort.DESC.toString(),
                            filterToken = ticker,
                            filterNetwork = network,
                            dateFrom = dateFrom,
                            dateTo = dateTo
                        )
                    }
                ).flow
            refreshExchangerHistory.value = true
            // Statistics use the same date range as the list.
            checkApiStatistics(dateFrom, dateTo)
        }
    }

    /**
     * Toggles one row: with row 2 open, calling with 2 closes it (-1); calling with 5 opens row 5
     * instead.
     */
    fun expendedItem(index: Int) {
        expandedItem.value = if (
            expandedItem.value != CLOSED_ITEMS
            && expandedItem.value == index
        ) CLOSED_ITEMS else index
    }

    /**
     * A null time formats the current time; the millisecond value is shown in the device's default
     * time zone.
     */
    fun unixTimeToDate(unixTime: Long?): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(unixTime ?: System.currentTimeMillis()))
    }

    /**
     * Stops the exchanger service, then logs in again.
     */
    fun reconnect() {
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
    }

    /**
     * Stores the new filter, then rebuilds the list and statistics through onRefresh.
     */
    fun setFilter(
        transactionWallet: TransactionWallet?,
        network: String?,
        dateFrom: Long?, dateTo: Long?
    ) {
        this.transactionWallet = transactionWallet
        this.network = network
        this.dateFrom = dateFrom
        this.dateTo = dateTo
        val ticker = transactionWallet?.token?.coin?.code
        Log.d("getExchangeHistory" , "token:${ticker} network:$network dateFrom:$dateFrom dateTo:$dateTo")
        Log.e("TransactionWallet" , "${Gson().toJson(transactionWallet)}")
        onRefresh()
    }


    /**
     * Carries one-shot error messages from failed AML checks.
     */
    val onFailedLiveEvent = SingleLiveEvent<String>()

    /**
     * Requests an AML check for one exchange; on success onSelect gets the risk score as a percent
     * string, the status text and false. The callback runs on an io thread. If data or riskscore
     * is null, neither onSelect nor an error event fires.
     */
    fun checkAmlExchange(
        transaction: ExchangeObj,
        isTx: Boolean,
        onSelect:(data:Triple<String,String,Boolean>) -> Unit// riskScoreStr, status
    ) {

        Log.e("check AML", "checkTransaction:  json:${Gson().toJson(transaction)}")
        // Requires exchangerSettingsObj and its from to be non-null; otherwise this throws before
        // any request is made.
        val name = transaction.exchangerSettingsObj!!.from!!.ticker
        transaction.exchangerSettingsObj?.from?.networkType?.let { "$name($it)" }
        val body = InputAmlDataObj()
        body.exchangeId = transaction.id
        body.verificationType = if (isTx) "transaction" else "address"
        Log.e("check AML1", "body:${Gson().toJson(body)}")
        disposables.add(networkManager.apiAmlExchange(
            body
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe({ result ->
                Log.e("check AML1", "checkTransaction:${Gson().toJson(result)}")
                result.data?.let { data ->
                    data.riskscore?.let { riskScore ->
                        val riskScoreStr = NumberWrapper(
                            BigDecimal(riskScore.toString()).multiply(
                                BigDecimal.valueOf(100)
                            )
                        ).percent()
                        val status = data.status
                        onSelect.invoke(
                            Triple(
                                riskScoreStr,
                                status.toString(),
                                false
                            )
                        )
                    }
                }
            }, {
                // postValue is used because this error handler runs on an io thread.
                Log.e("check AML1", "checkTransaction:ERROR:${it.localizedMessage}")
                if (isTx) {
                    onFailedLiveEvent.postValue(Translator.getString(R.string.aml_for_this_token_not_available))
                } else {
                    onFailedLiveEvent.postValue(Translator.getString(R.string.aml_for_this_token_not_available))
                }
            }))
    }

    /**
     * Timestamps are set only when given; a null bound keeps InputStatisticsObj's default.
     */
    fun checkApiStatistics(dateFrom: Long?, dateTo: Long?) {
        val body = InputStatisticsObj()
        dateFrom?.let {
            body.startTimestamp = it
        }
        dateTo?.let {
            body.endTimestamp = it
        }
        Log.e("checkApiStatistics", "${Gson().toJson(body)}")
        disposables.add(networkManager.getHystoryStatistics(
            body
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({ statistic ->
            statisticsHistory.value = statistic
            Log.e("checkApiStatistics", "$statistic")
        }, {
            Log.e("checkApiStatistics", "${it.localizedMessage}")
        }))
    }

    /**
     * Holds an empty StatisticsObj until the first statistics response arrives.
     */
    val statisticsHistory = mutableStateOf(StatisticsObj())

}
