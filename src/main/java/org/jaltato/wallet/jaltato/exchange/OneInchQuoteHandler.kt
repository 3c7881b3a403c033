/*
 * Success callback for an aggregator quote that turns the raw output amount into one provider
 * entry for the given chain, emits it and then completes the stream. The quote is logged first.
 * The token field is left empty, and the chain list holds only the handler's blockchain.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.taldano.oneinchkit.Quote
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProviderObj

class OneInchQuoteHandler(
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType,
    private val amountFromDEX: BigDecimal,
    private val toDecimals: Int,
) : (Quote) -> Unit {
    /**
     * toDecimals must match the target token. amountFromDEX must be non-zero, because the double
     * division gives Infinity or NaN on zero.
     */
    override fun invoke(quote: Quote) {
        Log.e(
            "providers",
            "oneInchObservable:quote:" + quote
        )
        // The raw output is shifted by the target token's decimals. For example, 2.5e18 raw with 18
        // decimals gives expectedOut 2.5; with amountFromDEX 2, the rate is 1.25.
        emitter.onNext(
            ProviderObj(
                type = ProviderObj.Type.ONEINCH,
                shortLabel = "1inch",
                icon = R.drawable.oneinch,
                name = "1inch.io",
                token = "",
                expectedOut = BigDecimal(quote.toTokenAmount).movePointLeft(toDecimals).toDouble(),
                rate = BigDecimal(quote.toTokenAmount).movePointLeft(toDecimals).toDouble() / amountFromDEX.toDouble(),
                blockchainTypes = listOf(blockchainType)
            )
        )

        // Completion follows the single emission, and RxJava ignores later emissions on a
        // completed emitter.
        emitter.onComplete()
    }
}
