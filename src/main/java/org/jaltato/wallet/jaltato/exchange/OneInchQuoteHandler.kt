package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.taldano.oneinchkit.Quote
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProviderObj

/**
 * Turns one 1inch quote into a single ProviderObj, then completes the stream.
 */
class OneInchQuoteHandler(
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType,
    private val amountFromDEX: BigDecimal,
) : (Quote) -> Unit {
    override fun invoke(quote: Quote) {
        Log.e(
            "providers",
            "oneInchObservable:quote:" + quote
        )
        // The raw output is divided by 1e18, so 18 decimals are assumed. For example, 2.5e18 raw
        // gives expectedOut 2.5; with amountFromDEX 2, the rate is 1.25.
        emitter.onNext(
            ProviderObj(
                type = ProviderObj.Type.ONEINCH,
                shortLabel = "1inch",
                icon = R.drawable.oneinch,
                name = "1inch.io",
                token = "",
                expectedOut = quote.toTokenAmount.toDouble() / 1e18,
                rate = quote.toTokenAmount.toDouble() / 1e18 / amountFromDEX.toDouble(),
                blockchainTypes = listOf(blockchainType)
            )
        )

        // Completes right after the single item.
        emitter.onComplete()
    }
}
