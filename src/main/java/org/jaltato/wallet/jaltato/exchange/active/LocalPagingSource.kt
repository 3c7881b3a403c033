/*
 * Serves an in-memory list of exchanges to Paging in pages keyed by item offset. Before a page is
 * returned, each item whose exchanger params are nonempty gets its refund transaction hash from
 * the atomic swap manager, keyed by the item id.
 */
package org.jaltato.wallet.jaltato.exchange.active

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import io.reactivex.Single
import kotlin.math.max
import kotlin.math.min
import org.jaltato.wallet.jaltato.atomicswap.AtomicSwapManager
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

class LocalPagingSource(
    private val data: List<ExchangeObj>,
    private val atomicSwapManager: AtomicSwapManager
) : RxPagingSource<Int, ExchangeObj>() {

    override fun getRefreshKey(state: PagingState<Int, ExchangeObj>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Keys are offsets, so a page with prevKey 0 and page size 20 began at 20; without a
            // prevKey, nextKey minus the page size gives its start.
            anchorPage?.prevKey?.plus(state.config.pageSize) ?: anchorPage?.nextKey?.minus(state.config.pageSize)
        }
    }

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, ExchangeObj>> {
        Log.d("RemoteMediator", "local.data: ${data.size}")
        val offset = params.key ?: 0
        // Clamps the end to the list size; with 45 items, offset 40 and load size 20, limit is 45.
        val limit = min(params.loadSize + offset, data.size)
        // The min keeps the start at or before the end, so subList cannot be given a reversed
        // range. The items are changed in place and the same objects are returned.
        val data = data.subList(min(offset, limit), limit).map {
            if (it.exchangerParams?.isNotEmpty() == true) {
                it.refundTxHash = atomicSwapManager.refundTx("i-" + it.id)
            }
            it
        }

        // With offset 40 and load size 20, prevKey is 20; max stops it from going below zero.
        val prevKey = if (offset == 0) null else max(0, offset - params.loadSize)
        // Compares against the full list, since the local data hides the property here.
        val nextKey = if (limit == this.data.size) null else limit

        val result = LoadResult.Page(
            data = data,
            prevKey = prevKey,
            nextKey = nextKey
        )
        return Single.just(result)
    }
}
