/*
 * Loads exchanges from the DEX network page by page through a shared filter and buffers them. When
 * the last page arrives, it publishes the buffer to LocalRepository, which invalidates the local
 * paging source. Page numbers start at 1, and prepend never loads.
 */
package org.jaltato.wallet.jaltato.exchange.active

import android.util.Log
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxRemoteMediator
import io.reactivex.Single
import org.jaltato.wallet.jaltato.models.ExchangeFilter
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.network.DexNetworkManager

class RemoteMediator(
    private val networkManager: DexNetworkManager,
    private val apiKey: String,
    private val exchangeFilter: ExchangeFilter
) : RxRemoteMediator<Int, ExchangeObj>() {

    /**
     * Holds every page fetched since the last refresh.
     */
    private var localCache: MutableList<ExchangeObj> = mutableListOf()
    /**
     * Next page to request; null once a short page marks the end.
     */
    private var nextKey: Int? = 1

    override fun loadSingle(
        loadType: LoadType,
        state: PagingState<Int, ExchangeObj>
    ): Single<MediatorResult> {
        return when (loadType) {
            LoadType.REFRESH -> {
                // A refresh drops earlier pages so the published list starts over.
                localCache.clear()
                nextKey = 1
                fetchFromNetwork(1, state.config.pageSize)
            }

            LoadType.PREPEND -> Single.just(MediatorResult.Success(true))

            LoadType.APPEND -> {
                nextKey?.let {
                    fetchFromNetwork(it, state.config.pageSize)
                } ?: Single.just(MediatorResult.Success(true))
            }
        }
    }

    private fun fetchFromNetwork(page: Int, pageSize: Int): Single<MediatorResult> {
        // Writes page, size and a fresh timestamp into the filter it was given, so the caller's
        // object is changed.
        exchangeFilter.page = page
        exchangeFilter.size = pageSize
        exchangeFilter.timestamp = System.currentTimeMillis()
        return networkManager.getExchangeFilter(apiKey, exchangeFilter)
            .map { response ->
                localCache.addAll(response)
                // A page shorter than requested, say 7 of 20, counts as the last, and only then is
                // the buffer published.
                if (response.size < exchangeFilter.size) {
                    Log.d("RemoteMediator", "localCache: ${localCache.size}")
                    nextKey = null
                    LocalRepository.updateLocalRepository(localCache)
                } else {
                    nextKey = page + 1
                }
                // End of pagination is reported only for an empty page. After a short page, a
                // later append returns success at once because nextKey is null.
                MediatorResult.Success(response.isEmpty()) as MediatorResult
            }
            .onErrorReturn { error ->
                MediatorResult.Error(error)
            }
    }

    override fun initializeSingle(): Single<InitializeAction> {
        return Single.just(InitializeAction.LAUNCH_INITIAL_REFRESH)
    }
}
