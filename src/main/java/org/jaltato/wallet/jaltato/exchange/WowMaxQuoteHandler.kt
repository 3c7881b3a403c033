/*
 * Turns a WowMax quote into at most one provider entry. It scales the raw amount out by the target
 * token's decimals and prices it against the amount the caller requested. It then completes the
 * emitter in every case.
 */
package org.jaltato.wallet.jaltato.exchange

import io.taldano.marketkit.models.BlockchainType
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import kotlin.jvm.internal.Lambda
import kotlin.math.pow
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.swap.wowmax.network.models.QuoteObj

internal class WowMaxQuoteHandler(
    private val amountFromDEX: BigDecimal,
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType
) : Lambda<Unit>(1), Function1<QuoteObj, Unit> {
    override fun invoke(quote: QuoteObj) {
        val amountOut = quote.amountOut
        // Example: an amountOut of 2500000 with 6 decimals gives 2.5. A missing decimals value
        // divides by 1, and a null amountOut gives 0.0.
        val amountTo = if (amountOut != null) {
            amountOut.toDouble() / 10.0.pow(quote.to?.decimals ?: 0)
        } else {
            0.0
        }
        // The price uses the caller's amountFromDEX, not the quote's amountIn. For example, 2.5
        // out for 2 in gives 1.25.
        val priceInCoin2: Double = amountTo / amountFromDEX.toDouble()
        // A null or non-positive amountIn suppresses the entry, but the emitter still completes.
        if ((quote.amountIn?.toDouble() ?: 0.0) > 0) {
            emitter.onNext(
                ProviderObj(
                    ProviderObj.Type.WOWMAX,
                    listOf(blockchainType),
                    "WowMax",
                     R.drawable.ic_logo_wowmax,
                    "wowmax.exchange", "",
                    amountTo,
                    priceInCoin2
                )
            )
        }
        emitter.onComplete()
    }


}
