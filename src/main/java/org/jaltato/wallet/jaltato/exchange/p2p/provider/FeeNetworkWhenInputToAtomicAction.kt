/*
 * Atomic-swap callback that works backward from the amount the user wants to receive. Given the
 * destination-side network fee, it adds back each fee that the forward calculation subtracts and
 * converts the total with the pair price. It then writes the required source amount and its fiat
 * value to the view model and re-validates the order.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.entities.NumberWrapper

class FeeNetworkWhenInputToAtomicAction(private val viewModel: NewExchangeProviderViewModel,
                                        private val feeFrom: BigDecimal) : (BigDecimal) -> Unit {

    override fun invoke(feeTo: BigDecimal) {
        // Without a destination side no fee key can be built, so nothing in the view model is
        // updated.
        if (viewModel.pairsExchangerObj.value?.to == null) {
            return
        }
        val exchanger = viewModel.exchangerObj.value!!
        val priceCoin1InUsdt = exchanger.coinPair!!.priceCoin1InUsdt
        // A missing transaction fee counts as zero.
        val transactionFee = viewModel.exchangerObj.value?.transactionFee ?: 0.0.toBigDecimal()

        Log.e("calculateFee 2", "feeTo:" + feeTo.toString())

        viewModel.feeToNetwork.value = feeTo.add(transactionFee)

        // Fee keys are "<coin code>_<badge>", with NATIVE when the wallet has no badge
        val atomicSwap = viewModel.atomicSwapManager.fee("${viewModel.pairsExchangerObj.value?.from!!.wallet.coin.code}_${viewModel.pairsExchangerObj.value?.from!!.wallet.badge
                ?: "NATIVE"}", "${viewModel.pairsExchangerObj.value?.to!!.wallet.coin.code}_${viewModel.pairsExchangerObj.value?.to!!.wallet.badge
                ?: "NATIVE"}")
        val totalFee1 = viewModel.toValue.value!!.decimal().add(transactionFee)
        Log.v("calculateFee", "$totalFee1 + $feeTo * ${atomicSwap.coefficientFeeResponder} - $feeFrom * ${atomicSwap.coefficientFeeInitiator}")
        val totalFee2 = feeTo
                .multiply(atomicSwap.coefficientFeeResponder)
                .multiply(atomicSwap.feeInSafeResponder)
                .add(feeTo)
        val totalFee3 = feeFrom.multiply(exchanger.coinPair!!.price)
                .multiply(atomicSwap.coefficientFeeInitiator)
        val finalFee = totalFee1
                .add(totalFee2)
                .add(totalFee3)
        // Example: toValue 9.76 plus transactionFee 0.1, plus 0.04 from feeTo 0.01 with
        // coefficients 3 and 1, plus initiator fee 0.001 × 50 × 2 = 0.1, gives finalFee 10.0. So
        // from = 10.0 / 50 = 0.2, rounded HALF_UP to 8 places.
        val from = finalFee.divide(exchanger.coinPair!!.price, 8, RoundingMode.HALF_UP)
        viewModel.fromValue.value = NumberWrapper(from)
        viewModel.fromFiatValue.value = NumberWrapper(from.multiply(priceCoin1InUsdt).setScale(2, RoundingMode.HALF_UP))
        App.remoteLogger.verbose("feeNetworkWhenInputTo 2", "${viewModel.fromValue.value} ${viewModel.feeToNetwork.value}")
        viewModel.isValidOrder(viewModel.fromValue.value!!.double(), viewModel.toValue.value!!.double())

    }

}
