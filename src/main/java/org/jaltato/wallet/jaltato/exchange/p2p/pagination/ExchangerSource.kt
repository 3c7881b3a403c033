/*
 * Pages exchangers from the network by page number. Each load writes page, size and timestamp into
 * the shared filter, fetches one page of PAGE_SIZE items and wraps it as a paging result. The
 * callback runs after every successful load, and failures are turned into error results.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.pagination

import android.util.Log

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import org.jaltato.wallet.jaltato.models.ExchangerFilter
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.network.DexNetworkManager

@Suppress("RestrictedApi")
class ExchangerSource(
        private val networkManager: DexNetworkManager,
        private val exchangerFilter: ExchangerFilter,
        private val apiKey: String,
        val callback: () -> Unit
) : RxPagingSource<Int, ExchangerObj>() {

    companion object {
        const val PAGE_SIZE = 8
    }

    override fun loadSingle(
            params: LoadParams<Int>
    ): Single<LoadResult<Int, ExchangerObj>> {
        // Start refresh at page 1 if undefined.
        val currPage = params.key ?: 1
        Log.d("ExchangerSource", "getExchangerFilter: page:$currPage")

        // The filter is changed in place before each request, so it carries the values of the
        // latest load.
        exchangerFilter.page = currPage
        exchangerFilter.size = PAGE_SIZE
        exchangerFilter.timestamp = System.currentTimeMillis()

        return networkManager.getExchangerFilter(
                apiKey,
                exchangerFilter
        ).subscribeOn(Schedulers.io())
                .map<LoadResult<Int, ExchangerObj>> { response ->
                    LoadResult.Page(
                            data = response,
                            prevKey = if (currPage > 1) currPage - 1 else null,
                            nextKey = if (response.size == PAGE_SIZE) currPage + 1 else null
                    )
                }.doAfterSuccess {
                    callback()
                }
                .onErrorReturn {
                    // Returning LoadResult.Error keeps the Single from failing and lets the paging
                    // library show an error state.
                    LoadResult.Error(it)
                }
    }

    override fun getRefreshKey(state: PagingState<Int, ExchangerObj>): Int? {
        // Every refresh restarts from page 1, whatever the scroll position.
        return 1
    }
}
