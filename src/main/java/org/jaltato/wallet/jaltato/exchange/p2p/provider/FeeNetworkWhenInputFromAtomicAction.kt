/*
 * Atomic-swap callback that takes the destination-side network fee and works out how much the user
 * receives. It subtracts the transaction fee, the initiator and responder swap fees looked up for
 * the coin pair, and the fee itself. The amount, its fiat value and the network fee go to the view
 * model before the order is re-validated.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ExchangerObj

class FeeNetworkWhenInputFromAtomicAction(private val viewModel: NewExchangeProviderViewModel,
                                          private val toAmount: BigDecimal,
                                          private val transactionFee: BigDecimal,
                                          private val feeFrom: BigDecimal,
                                          private val exchanger: ExchangerObj,
                                          private val secondPrice: BigDecimal) : (BigDecimal) -> Unit {

    override fun invoke(feeTo: BigDecimal) {
        Log.d("calculateFee 2", "feeTo:" + feeTo.toString())

        // Fee keys are "<coin code>_<badge>", with NATIVE when the wallet has no badge
        val atomicSwap = viewModel.atomicSwapManager.fee("${viewModel.pairsExchangerObj.value?.from!!.wallet.coin.code}_${viewModel.pairsExchangerObj.value?.from!!.wallet.badge
                ?: "NATIVE"}", "${viewModel.pairsExchangerObj.value?.to!!.wallet.coin.code}_${viewModel.pairsExchangerObj.value?.to!!.wallet.badge
                ?: "NATIVE"}")

        // Example: with toAmount 10 and transactionFee 0.1, feeFrom 0.001 ×
        // coefficientFeeInitiator 2 × price 50 gives 0.1. feeTo 0.01 with coefficientFeeResponder
        // 3 and feeInSafeResponder 1 removes 0.01 + 0.03, so to = 9.76.
        val to = toAmount
                .subtract(transactionFee)
                .subtract(feeFrom
                        .multiply(atomicSwap.coefficientFeeInitiator)
                        .multiply(exchanger.coinPair!!.price))
                .subtract(feeTo)
                .subtract(feeTo.multiply(atomicSwap.coefficientFeeResponder)
                        .multiply(atomicSwap.feeInSafeResponder))
                .setScale(8, RoundingMode.DOWN)

        viewModel.toValue.value = NumberWrapper(to)
        Log.d("calculateFee 2", "toValue.value:" + viewModel.toValue.toString())

        viewModel.toFiatValue.value = NumberWrapper(to.multiply(secondPrice).setScale(2, RoundingMode.HALF_UP))

        // Holds only feeTo plus the transaction fee, since the coefficient terms lower the amount
        // but are not counted here.
        viewModel.feeToNetwork.value = feeTo.add(transactionFee)
        App.remoteLogger.verbose("feeNetworkWhenInputFrom 2", "${viewModel.toFiatValue.value} ${viewModel.feeToNetwork.value}")
        viewModel.isValidOrder(viewModel.fromValue.value!!.double(), to.toDouble())

    }

}
