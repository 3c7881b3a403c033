/*
 * Turns a fee pair into one BigDecimal on the emitter. The first value of the pair is the fee.
 * When a native coin is given, the fee is rescaled by the ratio of the two coins' USD prices from
 * App.marketKit. Without a native coin, the fee passes through unchanged. A missing fee, or a zero
 * or missing wallet-coin price, ends in an error.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.util.Log
import io.taldano.marketkit.models.Token
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.internal.Lambda
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.Wallet

internal class DexpayProviderViewModel_estimateGasLimitExolix_1_13(
    private val coinNative: Pair<Token, String>?,
    private val wallet: Wallet,
    private val amount: BigDecimal,
    private val emitter: SingleEmitter<BigDecimal>,
) : Lambda<Unit>(1), Function1<Pair<BigDecimal?, BigDecimal?>, Unit> {
    override fun invoke(p0: Pair<BigDecimal?, BigDecimal?>) {
        val gasLimit = p0.first
        if (coinNative != null) {
            val gasPrice = p0.second
            val nativePrice =
                App.marketKit.coinPrice(coinNative.first.coin.uid, "USD")?.value ?: BigDecimal.ZERO
            val coinPrice =
                App.marketKit.coinPrice(wallet.coin.uid, "USD")?.value ?: BigDecimal.ZERO
            // Ratio of USD prices, converts a fee in the native coin into the wallet coin
            if (coinPrice.signum() == 0) {
                // A wallet-coin price that is absent falls back to zero and lands here, so the
                // divide below never runs with a zero divisor.
                emitter.onError(Throwable("coin price zero"))
                return
            }
            // Scale 6 with HALF_UP: a native price of 2.5 USD over a coin price of 0.4 USD gives
            // 6.250000, and a fee of 0.002 then becomes 0.012500000.
            val coefficient = nativePrice.divide(coinPrice, 6, RoundingMode.HALF_UP)
            Log.e(
                "ISendTronAdapter",
                "amount:$amount fee:$gasLimit coefficient:$coefficient"
            )
            // Prices are checked before the fee, so a null fee with a zero coin price reports the
            // price error rather than "fee null".
            if (gasLimit != null) {
                emitter.onSuccess(gasLimit.multiply(coefficient))
            } else {
                emitter.onError(Throwable("fee null"))
            }
        } else {
            if (gasLimit != null) {
                emitter.onSuccess(gasLimit)
            } else {
                emitter.onError(Throwable("fee null"))
            }
        }
    }
}
