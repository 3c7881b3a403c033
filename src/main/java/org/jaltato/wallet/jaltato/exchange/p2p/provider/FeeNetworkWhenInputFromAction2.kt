/*
 * Does the same as the other input-from callback and also logs the incoming fee. The network fee
 * plus the transaction fee is taken off the quoted amount, and the result and its fiat value go to
 * the view model. feeToNetwork gets the combined fee, and the order is then re-validated.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.logger.model.UserMode

public class FeeNetworkWhenInputFromAction2(private val toAmount: BigDecimal,
                                            private val transactionFee: BigDecimal,
                                            private val viewModel: NewExchangeProviderViewModel,
                                            private val secondPrice: BigDecimal) : (BigDecimal) -> Unit {


    override fun invoke(feeValue: BigDecimal) {
        Log.e("calculateFee 2", "feeTo:" + feeValue.toString())

        // Rounded with FLOOR to 8 places, so the stored amount is never above the exact
        // difference.
        val to = toAmount
                .subtract(feeValue.add(transactionFee))
                .setScale(8, RoundingMode.FLOOR)
        viewModel.toValue.value = NumberWrapper(to)
        Log.e("calculateFee 2", "toValue.value:" + viewModel.toValue.toString())

        // The fiat value is rounded to two decimal places.
        viewModel.toFiatValue.value = NumberWrapper(to.multiply(secondPrice).setScale(2, RoundingMode.HALF_UP))

        viewModel.feeToNetwork.value = feeValue.add(transactionFee)
        App.remoteLogger.verbose("feeNetworkWhenInputFrom 2", "${viewModel.toFiatValue.value} ${viewModel.feeToNetwork.value}", UserMode.CLIENT)
        // fromValue must already be set, or the !! throws.
        viewModel.isValidOrder(viewModel.fromValue.value!!.double(), to.toDouble())

    }
}
