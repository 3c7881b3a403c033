/*
 * Fills a local cache from the network one page at a time and publishes it to ExchangerRepository
 * once a short page arrives. Refresh clears the cache and restarts at page 1, append continues
 * from the stored next page, and prepend always reports the end. The callback fires only the first
 * time a list is published.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.pagination

import android.util.Log

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxRemoteMediator

import io.reactivex.Single

import org.jaltato.wallet.jaltato.models.ExchangerFilter
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.network.DexNetworkManager

@Suppress("RestrictedApi")
class P2PRemoteMediator(
        private val networkManager: DexNetworkManager,
        private val apiKey: String,
        private val exchangerFilter: ExchangerFilter,
        val callback: () -> Unit

) : RxRemoteMediator<Int, ExchangerObj>() {
    private val localCache = mutableListOf<ExchangerObj>()
    /**
     * Page to fetch on the next append. It becomes null once a short page shows that no more pages
     * exist.
     */
    private var nextKey: Int? = 1
    var firstTime = true
    override fun loadSingle(
            loadType: LoadType,
            state: PagingState<Int, ExchangerObj>
    ): Single<MediatorResult> {
        return when (loadType) {
            LoadType.REFRESH -> {
                // Initialization requests a launch refresh, so this reset runs before any append.
                localCache.clear()
                nextKey = 1
                fetchFromNetwork(1, state.config.pageSize)
            }
            LoadType.PREPEND -> {
                Single.just(MediatorResult.Success(endOfPaginationReached = true))
            }
            LoadType.APPEND -> {
                val key = nextKey
                Log.d("P2PRemoteMediator", "nextKey: $key")
                if (key != null) {
                    fetchFromNetwork(key, state.config.pageSize)
                } else {
                    Single.just(MediatorResult.Success(endOfPaginationReached = true))
                }
            }
        }
    }

    private fun fetchFromNetwork(page: Int, pageSize: Int): Single<MediatorResult> {
        Log.d("P2PRemoteMediator", "page:$page pageSize:$pageSize")

        exchangerFilter.page = page
        exchangerFilter.size = pageSize
        exchangerFilter.timestamp = System.currentTimeMillis()
        return networkManager.getExchangerFilter(
                apiKey,
                exchangerFilter
        ).map<MediatorResult> { response ->
            localCache.addAll(response)
            Log.d("P2PRemoteMediator", "page:$page response:${response.size} exchangeFilter.size:${exchangerFilter.size} ${localCache.size}")
            // A page with fewer items than requested is the last one. With pageSize 10, a response
            // of 4 publishes the cache and stops appends, while 10 items move on to the next page.
            if (response.size < exchangerFilter.size) {
                ExchangerRepository.updateLocalRepository(localCache)
                Log.d("P2PRemoteMediator", "localCache3: ${localCache.size}")
                nextKey = null
                if (firstTime) {
                    callback()
                    firstTime = false
                }
            } else {
                nextKey = page + 1
            }
            // Only an empty response reports the end here. A short non-empty page returns false,
            // and the next append then ends through the null nextKey branch.
            MediatorResult.Success(endOfPaginationReached = response.isEmpty())
        }.onErrorReturn {
            MediatorResult.Error(it)
        }
    }

    override fun initializeSingle(): Single<InitializeAction> {
        return Single.just(InitializeAction.LAUNCH_INITIAL_REFRESH)
    }

}
