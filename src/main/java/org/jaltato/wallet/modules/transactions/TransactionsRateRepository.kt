package org.jaltato.wallet.modules.transactions

import io.reactivex.Single
import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.entities.Currency

/**
 * Coin prices in the base currency, from the market kit (the price server).
 */
class TransactionsRateRepository(
    private val marketKit: MarketKitWrapper,
    val baseCurrency: Currency = App.currencyManager.baseCurrency
) {
    /** Prices by coin uid; coins the server has no price for are left out. */
    fun ratesSingle(coinUids: List<String>): Single<Map<String, BigDecimal>> =
        marketKit.coinPriceMapSingle(coinUids, baseCurrency.code)
            .map { prices -> prices.mapValues { it.value.value } }
}
