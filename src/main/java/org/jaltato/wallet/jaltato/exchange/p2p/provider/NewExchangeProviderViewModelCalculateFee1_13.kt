/*
 * Completes a fee single from a pair of fee and native-coin balance. When a native coin is given,
 * the fee is converted into wallet-coin units by the USD price ratio; otherwise it is emitted as
 * is. If the wallet is the source side of the current exchange pair, the native balance, ticker
 * and raw fee are first published to the view model.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import io.taldano.marketkit.models.Token
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.Pair
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.entities.Wallet

class NewExchangeProviderViewModelCalculateFee1_13(
    private val coinNative: Pair<Token, String>?,
    private val model: NewExchangeProviderViewModel,
    private val wallet: Wallet,
    private val amount: BigDecimal,
    private val emitter: SingleEmitter<BigDecimal>,
) : Function1<Pair<BigDecimal, BigDecimal>, Unit> {
    override fun invoke(pair: Pair<BigDecimal, BigDecimal>) {
        // The first value is the fee and the second is the native balance; the balance is read
        // only in the native-coin branch.
        val fee = pair.first

        if (coinNative != null) {
            // Fee is paid in the native coin; convert it into the wallet coin by USD price ratio
            val nativePrice = model.marketKit.coinPrice(coinNative.first.coin.uid, "USD")?.value ?: BigDecimal.ZERO
            // A missing wallet-coin price becomes one, so the ratio equals the native price.
            val coinPrice = model.marketKit.coinPrice(wallet.coin.uid, "USD")?.value ?: BigDecimal.ONE
            // The ratio keeps six decimals, rounded half up: a native price of 0.12 over 1 gives
            // 0.120000.
            val coefficient = nativePrice.divide(coinPrice, 6, RoundingMode.HALF_UP)

            // A null pair or null source side skips these updates, and the fee is still emitted.
            if (model.pairsExchangerObj.value?.from?.wallet == wallet) {
                model.fromNativeBalance.value = NumberWrapper(pair.second)
                model.fromNativeTicker.value = coinNative.first.coin.code
                model.feeFromNetworkNative.value = fee
            }
            Log.d("ISendTronAdapter", "amount:$amount fee:$fee coefficient:$coefficient")

            // For example, a fee of 15 times 0.120000 is emitted as 1.800000.
            emitter.onSuccess(fee.multiply(coefficient))
        }else{
            Log.d("ISendTronAdapter", "Tron:fee:$fee")
            // Without a native coin, the fee is emitted unconverted.
            emitter.onSuccess(fee)
        }
    }
}
