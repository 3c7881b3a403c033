/*
 * Loads pages of exchange history for Paging 3 through RxJava. Each load builds an ExchangeFilter
 * that is limited to the names in Status.History and to exchanger records. The filter also carries
 * the given ordering, the page number and PAGE_SIZE. Token, network and date bounds are added only
 * when they are non-null. The request runs on the io scheduler, and each result becomes a Page
 * with neighbouring keys. Errors become LoadResult.Error rather than failing the Single.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.jaltato.models.ExchangeFilter
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.jaltato.network.DexNetworkManager

class HistoryExchangerSource(
    private val networkManager: DexNetworkManager,
    private val apiKey: String,
    private val orderBy: String,
    private val sortBy: String,
    private val filterToken: String?,
    private val filterNetwork: String?,
    private val dateFrom: Long?,
    private val dateTo: Long?
) :
    RxPagingSource<Int, ExchangeObj>() {

    companion object {
        /**
         * This size also marks the end of the data: any page shorter than this stops further
         * loading.
         */
        const val PAGE_SIZE = 4
    }

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, ExchangeObj>> {
        // Pages are 1-based, and the first load arrives without a key.
        val page = params.key ?: 1
        Log.d("getExchangeHistory", "dexApiKey:$apiKey page:$page")
        val filter = ExchangeFilter()
        filter.includedStatuses = Status.History.values().toList().map { it.name }
        filter.isExchanger = true
        filter.orderBy = orderBy
        filter.sort = sortBy
        filter.page = page
        filter.size = PAGE_SIZE

        if (filterToken != null) {
            filter.ticker = filterToken
        }

        if (filterNetwork != null) {
            filter.network = filterNetwork
        }

        if (dateFrom != null) {
            filter.dateFrom = dateFrom
        }

        if (dateTo != null) {
            filter.dateTo = dateTo
        }
        Log.d("getExchangeHistory", "token:$filterToken network:$filterNetwork dateFrom:$dateFrom dateTo:$dateTo")
        return networkManager
            .getExchangeFilter(
                apiKey,
                filter
            )
            .subscribeOn(Schedulers.io())
            .map<LoadResult<Int, ExchangeObj>> { transactions: List<ExchangeObj> ->
                Log.e("getExchangeHistory", "size: ${transactions.size}")
                // A full page may have more after it. For example, page 3 returning 4 items gives
                // nextKey 4, while 3 items gives null. When the last page holds exactly 4 items,
                // one more request is made and it comes back empty.
                val nextKey = when {
                    transactions.size == PAGE_SIZE -> page + 1
                    else -> null
                }
                // Only pages after the first can link backwards. For example, page 2 gives prevKey
                // 1.
                val prevKey = when {
                    page > 1 -> page - 1
                    else -> null
                }
                LoadResult.Page(
                    data = transactions,
                    prevKey = prevKey,
                    nextKey = nextKey
                )
            }
            .onErrorReturn { error -> LoadResult.Error(error)}
    }

    /**
     * Every refresh restarts from page 1, whatever the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<Int, ExchangeObj>): Int? {
        return 1
    }
}
