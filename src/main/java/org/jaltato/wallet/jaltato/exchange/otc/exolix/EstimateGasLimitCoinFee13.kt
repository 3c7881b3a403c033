/*
 * Turns a fee estimate into the wallet coin's units and hands it to a Single. With a native token
 * given, the fee is multiplied by the ratio of the native token's USD price to the wallet coin's
 * USD price. Without one, the fee passes through unchanged. A null fee or a zero wallet-coin price
 * fails the Single.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import io.taldano.marketkit.models.Token
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.core.App
import org.jaltato.wallet.entities.Wallet

class EstimateGasLimitCoinFee13(
    private val coinNative: Pair<Token, String>?,
    private val wallet: Wallet,
    private val amount: BigDecimal,
    private val emitter: SingleEmitter<BigDecimal>,
) : Function1<Pair<BigDecimal?, BigDecimal?>, Unit> {
    override fun invoke(fee: Pair<BigDecimal?, BigDecimal?>) {
        //коэффициент разницы курса
        coinNative?.let {
            val estimate = fee.second

            val coinPriceNative =
                App.marketKit.coinPrice(coinNative.first.coin.uid, "USD")?.value
                    ?: BigDecimal.ZERO
            val coinPrice = App.marketKit.coinPrice(wallet.coin.uid, "USD")?.value
                ?: BigDecimal.ZERO
            // A missing wallet-coin price also falls back to zero and ends here, which keeps the
            // division below from dividing by zero.
            if (coinPrice.signum() == 0) {
                emitter.onError(Throwable("coin price zero"))
                return
            }
            // Rounded half-up to six places: native 2000 USD over coin 4 USD gives 500.000000, so
            // a fee of 0.002 becomes 1. A missing native price makes the fee zero.
            var coefficient = coinPriceNative.divide(coinPrice, 6, RoundingMode.HALF_UP)

            Log.e("ISendTronAdapter", "amount:$amount fee:${fee.first} coefficient:$coefficient")
            emitter.let {
                if (fee.first != null)
                    it.onSuccess(fee.first!! * coefficient)
                else
                    it.onError(Throwable("fee null"))
            }
        } ?: run {
            fee.first?.let { emitter.onSuccess(it) } ?: emitter.onError(Throwable("fee null"))
        }
    }
}
