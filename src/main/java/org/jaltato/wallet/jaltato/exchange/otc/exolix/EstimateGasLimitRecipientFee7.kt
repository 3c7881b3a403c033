/*
 * Scales a fee estimate into the wallet coin's units before it is delivered to a Single. The first
 * element of the pair is the fee. When a native token is given, that fee is multiplied by the
 * ratio of the native token's USD price to the wallet coin's USD price. Without one, the fee is
 * emitted as is. A zero or missing wallet-coin price fails the Single with an ArithmeticException.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import io.taldano.marketkit.models.Token
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.Wallet

class EstimateGasLimitRecipientFee7(
    private val coinNative: Pair<Token, String>?,
    private val wallet: Wallet,
    private val recipient: String,
    private val emitter: SingleEmitter<BigDecimal>,
) :
    Function1<Pair<BigDecimal, BigDecimal?>, Unit> {
    override fun invoke(fee: Pair<BigDecimal, BigDecimal?>) {
        //коэффициент разницы курса
        var feeTmp = fee.first
        coinNative?.let {
            val estimate = fee.second

            val coinPriceNative =
                App.marketKit.coinPrice(coinNative.first.coin.uid, "USD")?.value
                    ?: BigDecimal.ZERO
            val coinPrice = App.marketKit.coinPrice(wallet.coin.uid, "USD")?.value
                ?: BigDecimal.ZERO
            if (coinPrice.signum() == 0) {
                emitter.onError(ArithmeticException("Coin price is unavailable"))
                return
            }
            // Rounded half-up to six places: native 0.12 USD over coin 0.36 USD gives 0.333333, so
            // a fee of 3 becomes 0.999999.
            var coefficient = coinPriceNative.divide(coinPrice, 6, RoundingMode.HALF_UP)
            Log.d("ZSendTest coinSmart", "recipient:$recipient fee:$feeTmp coefficient:$coefficient")
            val feeCoeff = feeTmp * coefficient
            Log.e("ZSendTest", "nativePrice:$coinPriceNative coinPrice:$coinPrice coefficient:$coefficient fee:$feeTmp feeCoeff:$feeCoeff")

            feeTmp = feeCoeff
            emitter.onSuccess(feeTmp)

        } ?: run {
            Log.d("ZSendTest", "fee111:${feeTmp}")
            emitter.onSuccess(feeTmp)
        }
    }
}
