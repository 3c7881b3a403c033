package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.util.Log
import io.taldano.marketkit.models.Token
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.internal.Lambda
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.Wallet

/**
 * Same conversion as the nullable variant, but the fee is non-null, so a native coin yields
 * a converted success when the wallet coin has a USD price, and an error otherwise.
 */
internal class DexpayProviderViewModel_estimateGasLimitExolix_1_7(
    private val coinNative: Pair<Token, String>?,
    private val wallet: Wallet,
    private val recipient: String,
    private val emitter: SingleEmitter<BigDecimal>,
) : Lambda<Unit>(1), Function1<Pair<BigDecimal, BigDecimal>, Unit> {
    override fun invoke(p0: Pair<BigDecimal, BigDecimal>) {
        val gasLimit = p0.first
        if (coinNative != null) {
            val gasPrice = p0.second
            val nativePrice =
                App.marketKit.coinPrice(coinNative.first.coin.uid, "USD")?.value ?: BigDecimal.ZERO
            val coinPrice =
                App.marketKit.coinPrice(wallet.coin.uid, "USD")?.value ?: BigDecimal.ZERO
            if (coinPrice.signum() == 0) {
                emitter.onError(IllegalStateException("No USD price for ${wallet.coin.uid}"))
                return
            }
            // Ratio of USD prices, converts a fee in the native coin into the wallet coin
            val coefficient = nativePrice.divide(coinPrice, 6, RoundingMode.HALF_UP)
            Log.d(
                "ZSendTest coinSmart",
                "recipient:$recipient fee:$gasLimit coefficient:$coefficient"
            )

            // Example: nativePrice 3 and coinPrice 2 give coefficient 1.500000; fee 4 becomes
            // 6.000000.
            val feeCoeff = gasLimit.multiply(coefficient)
            Log.e(
                "ZSendTest",
                "nativePrice:$nativePrice coinPrice:$coinPrice coefficient:$coefficient fee:$gasLimit feeCoeff:$feeCoeff"
            )

            emitter.onSuccess(feeCoeff)
        } else {
            Log.d("ZSendTest", "fee111:$gasLimit")
            // No native coin: the fee is emitted without price conversion.
            emitter.onSuccess(gasLimit)
        }
    }
}
