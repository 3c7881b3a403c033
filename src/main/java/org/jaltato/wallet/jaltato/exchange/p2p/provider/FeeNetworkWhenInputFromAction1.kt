/*
 * Callback that takes a network fee and subtracts it, together with the fixed transaction fee,
 * from the quoted amount. It pushes the result, its fiat value and the combined fee into the view
 * model, then re-validates the order.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.logger.model.UserMode

public class FeeNetworkWhenInputFromAction1(private val toAmount: BigDecimal,
                                            private val transactionFee: BigDecimal,
                                            private val viewModel: NewExchangeProviderViewModel,
                                            private val secondPrice: BigDecimal) : (BigDecimal) -> Unit {


    override fun invoke(feeValue: BigDecimal) {
        // FLOOR to 8 places, e.g. 2 - (0.0001 + 0.002) = 1.9979, while a longer result such as
        // 1.123456789 becomes 1.12345678.
        val to = toAmount
                .subtract(feeValue.add(transactionFee))
                .setScale(8, RoundingMode.FLOOR)
        viewModel.toValue.value = NumberWrapper(to)
        Log.e("P2PFeeWrapper ", "toValue.value:" + viewModel.toValue.value)

        // The fiat value is rounded to two decimal places.
        viewModel.toFiatValue.value = NumberWrapper(to.multiply(secondPrice).setScale(2, RoundingMode.HALF_UP))

        viewModel.feeToNetwork.value = feeValue.add(transactionFee)
        App.remoteLogger.verbose("feeNetworkWhenInputFrom 2", "${viewModel.toFiatValue.value} ${viewModel.feeToNetwork.value}", UserMode.CLIENT)
        // fromValue must already be set, or the !! throws.
        viewModel.isValidOrder(viewModel.fromValue.value!!.double(), to.toDouble())

    }
}
