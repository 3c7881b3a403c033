/*
 * Turns a cross-chain Unizen quote list into one provider entry. It takes the first trade of the
 * first quote's source trade list, shifts the raw token amounts by each token's decimals, emits
 * the received amount with its price, and then completes the emitter.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import com.google.gson.Gson
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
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
        // The list and the trade list must be non-empty. Only the first trade decides the entry.
        val tradeList = quote[0].srcTradeList
        val trade = tradeList!![0]!!
        // Example: a raw toTokenAmount of 2500000 with 6 decimals becomes 2.5. With
        // fromTokenAmount 1000000000000000000 at 18 decimals, which is 1.0, the price is 2.5.
        val amountTo = BigDecimal(trade.toTokenAmount!!).movePointLeft(
            trade.tokenTo!!.decimals!!
        ).toDouble()
        // The amount out per coin in, the amount in shifted by the source token's decimals.
        val priceInCoin2: Double = amountTo / BigDecimal(trade.fromTokenAmount!!).movePointLeft(
            trade.tokenFrom!!.decimals!!
        ).toDouble()
        Log.e("UniZenKit","-----:" + Gson().toJson(trade))
        Log.e("UniZenKit","-----amountTo:$amountTo priceInCoin2:$priceInCoin2")
        // Unlike the WowMax handler, this one has no positive-amount check, so a zero quote is
        // still emitted.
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
