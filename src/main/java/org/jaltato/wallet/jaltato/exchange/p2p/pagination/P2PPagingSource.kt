/*
 * Pages an in-memory exchanger list by item offset. Each key is the index of the first item, and a
 * load slices loadSize items from there. Neighbour keys are derived from that offset.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.pagination

import android.util.Log

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource

import io.reactivex.Single

import kotlin.math.min

import org.jaltato.wallet.jaltato.models.ExchangerObj

@Suppress("RestrictedApi")
class P2PPagingSource(private val data: List<ExchangerObj>) : RxPagingSource<Int, ExchangerObj>() {

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, ExchangerObj>> {
        Log.d("P2PRemoteMediator----", "---------------- start")
        val startAt = params.key ?: 0
        // Clamped to the list size so the slice never runs past the end. For example, 20 items
        // with key 16 and loadSize 8 yield items 16 to 19, and nextKey is null.
        val nextPageNumber = min(startAt + params.loadSize, data.size)
        val dataList = data.subList(startAt, nextPageNumber)
        // With key 16 and loadSize 8 the previous key is 8. maxOf keeps it at zero or above.
        val prevKey = if (startAt == 0) null else maxOf(0, startAt - params.loadSize)
        val nextKey = if (nextPageNumber == data.size) null else nextPageNumber
        Log.d("P2PRemoteMediator----", " prevKey:${prevKey} nextKey:${nextKey} dataList:${dataList.size}")
        Log.d("P2PRemoteMediator----", "---------------- end")
        return Single.just(LoadResult.Page(
                dataList,
                prevKey,
                nextKey
        ))
    }

    private fun toLoadResult(data: List<ExchangerObj>, position: Int): LoadResult<Int, ExchangerObj> {
        return LoadResult.Page(
                data,
                if (position == 1) null else position - 1,
                if (position == data.size) null else position + 1
        )
    }


    override fun getRefreshKey(state: PagingState<Int, ExchangerObj>): Int? {
        // The key is taken from the page nearest the anchor by shifting its prev or next key by
        // the configured page size. With no anchor it is null.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(state.config.pageSize)
                    ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(
                            state.config.pageSize
                    )
        }
    }
}
