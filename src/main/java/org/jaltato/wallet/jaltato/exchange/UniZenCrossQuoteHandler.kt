package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import com.google.gson.Gson
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.internal.Lambda
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.QuoteCrossUniZenObj

internal class UniZenCrossQuoteHandler(
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType

) : Lambda<Unit>(1), Function1<List<QuoteCrossUniZenObj>, Unit> {
    override fun invoke(quote: List<QuoteCrossUniZenObj>) {
        Log.e("UniZenKit","getQuoteCrossAsync:quote:$quote")
        // Only the first quote's first source trade is read; an empty or null list throws.
        val tradeList = quote[0].srcTradeList
        val trade = tradeList!![0]!!
        // Raw base units shifted by the target token's decimals: 1500000 with 6 decimals gives
        // 1.5.
        val amountTo = BigDecimal(trade.toTokenAmount!!).movePointLeft(
            trade.tokenTo!!.decimals!!
        ).toDouble()
        // divide keeps the dividend's scale, so integer raw amounts give a whole-number ratio of
        // base units, not adjusted for decimals.
        val priceInCoin2: Double = BigDecimal(trade.toTokenAmount!!).divide(
            BigDecimal(trade.fromTokenAmount!!), RoundingMode.HALF_EVEN
        ).toDouble()
        Log.e("UniZenKit","-----:" + Gson().toJson(trade))
        Log.e("UniZenKit","-----amountTo:$amountTo priceInCoin2:$priceInCoin2")
        emitter.onNext(
            ProviderObj(
                ProviderObj.Type.UNIZEN,
                listOf(blockchainType),
                "Unizen",
                R.drawable.ic_logo_unizen,
                "unizen.exchange", "",
                amountTo,
                priceInCoin2
            )
        )
        emitter.onComplete()

    }
}
