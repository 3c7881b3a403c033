/*
 * Turns a single-chain Unizen quote list into one provider entry. It reads only the first quote,
 * shifts its raw token amounts by each token's decimals, emits the received amount with its price
 * per coin in, and then completes.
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
import org.jaltato.wallet.modules.swap.unizen.network.models.single.QuoteUniZenObj

internal class UniZenQuoteHandler(
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType


) : Lambda<Unit>(1), Function1<List<QuoteUniZenObj>, Unit> {
    override fun invoke(quote: List<QuoteUniZenObj>) {
        Log.e("UniZenKit", "getQuoteAsync:quote:$quote")
        // The list must be non-empty, and any quotes after the first are ignored.
        val quoteRes = quote[0]
        // Example: a raw toTokenAmount of 5000000 with 6 decimals becomes 5.0. With a from amount
        // that shifts to 2.0, the price is 2.5.
        val amountTo = BigDecimal(quoteRes.toTokenAmount!!).movePointLeft(
            quoteRes.tokenTo!!.decimals!!
        ).toDouble()
        // The amount out per coin in, the amount in shifted by the source token's decimals.
        val priceInCoin2: Double = amountTo / BigDecimal(quoteRes.fromTokenAmount!!).movePointLeft(
            quoteRes.tokenFrom!!.decimals!!
        ).toDouble()
        Log.e("UniZenKit", "-----:" + Gson().toJson(quoteRes))
        Log.e("UniZenKit", "-----amountTo:$amountTo priceInCoin2:$priceInCoin2")
        // Every first quote is emitted, even one with zero output.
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
