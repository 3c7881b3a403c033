/*
 * Converts a decimal fee rate from the input into the whole number the view model takes.
 */
package org.jaltato.wallet.jaltato.multisig.send.advanced

import java.math.BigDecimal
import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinViewModel

class UpdateFeeRateAction(private val sendBitcoinViewModel: MultiSendBitcoinViewModel) :
    (BigDecimal) -> Unit {
    override fun invoke(value: BigDecimal) {
        // toInt truncates, so 2.9 becomes 2.
        sendBitcoinViewModel.updateFeeRate(value.toInt())
    }
}
