// Stand-in for the io.taldano market kit: the market API the kit's price provider calls.
package io.taldano.marketkit.providers

import io.reactivex.Single
import io.taldano.marketkit.models.CoinPriceResponse
import retrofit2.http.GET
import retrofit2.http.Query

class HsProvider {

    interface MarketService {

        /**
         * GET coins/prices?uids=bitcoin,ethereum&currency=USD: the known prices of those coins in
         * that currency; unknown uids are left out.
         */
        @GET("coins/prices")
        fun getCoinPrices(
            @Query("uids") coinUids: String,
            @Query("currency") currencyCode: String,
        ): Single<List<CoinPriceResponse>>
    }
}
