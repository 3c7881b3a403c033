/*
 * Completes a fee single in wallet-coin units, adding a 1.2 factor when the caller is the sender.
 * The incoming pair holds the fee first and the native balance second. The balance is used only
 * when a native coin is given. When the wallet is the source side of the current pair, the native
 * balance, ticker and raw fee are published to the view model before the emitter fires.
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

class NewExchangeProviderViewModelCalculateFee1_7(
    private val coinNative: Pair<Token, String>?,
    private val model: NewExchangeProviderViewModel,
    private val wallet: Wallet,
    private val recipient: String,
    private val isSender: Boolean,
    private val emitter: SingleEmitter<BigDecimal>,
) : Function1<Pair<BigDecimal, BigDecimal>, Unit> {
    override fun invoke(pair: Pair<BigDecimal, BigDecimal>) {

        val fee = pair.first

        if (coinNative != null) {
            val nativeBalance = pair.second
            // Fee is paid in the native coin; convert it into the wallet coin by USD price ratio
            val nativePrice =
                model.marketKit.coinPrice(coinNative.first.coin.uid, "USD")?.value
                    ?: BigDecimal.ZERO
            // A missing wallet-coin price becomes one, so the ratio equals the native price. A
            // missing native price has already become zero, which makes every converted fee zero.
            val coinPrice =
                model.marketKit.coinPrice(wallet.coin.uid, "USD")?.value ?: BigDecimal.ONE
            // The ratio keeps six decimals, rounded half up; the worked example below uses
            // 0.120000.
            val coefficient = nativePrice.divide(coinPrice, 6, RoundingMode.HALF_UP)

            // Wallets are compared with equals; a null pair or null source side skips these
            // updates without stopping the emission.
            if (model.pairsExchangerObj.value?.from?.wallet == wallet) {
                model.fromNativeBalance.value = NumberWrapper(nativeBalance)
                model.fromNativeTicker.value = coinNative.first.coin.code
                // The stored fee is the raw value in native units, before conversion and before
                // the sender factor.
                model.feeFromNetworkNative.value = fee
            }
            Log.d("ZSendTest coinSmart", "recipient:$recipient fee:$fee coefficient:$coefficient")
            // A fee of 15 at 0.120000 gives 1.8. A sender then pays exactly 2.16, kept to 18
            // decimals.
            val feeCoefficient = fee.multiply(coefficient)
            // The sender's fee is multiplied by 1.2
            val feeCoefficientIsSender =
                feeCoefficient.multiply(if (isSender) BigDecimal("1.2") else BigDecimal.ONE)
                    .setScale(18, RoundingMode.HALF_UP)
            Log.e(
                "ZSendTest",
                "nativePrice:$nativePrice coinPrice:$coinPrice coefficient:$coefficient fee:$fee feeCoeff:$feeCoefficient feeCoeffIsSender:$feeCoefficientIsSender"
            )

            // The value emitted is the factored and rescaled one. When isSender is false, it
            // equals the converted fee at 18 decimals.
            emitter.onSuccess(feeCoefficientIsSender)
        } else {
            Log.d("ZSendTest", "fee111:$fee")
            // Without a native coin, neither the ratio nor the sender factor is applied; the fee
            // is emitted exactly as received.
            emitter.onSuccess(fee)
        }
    }
}
