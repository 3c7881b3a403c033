/*
 * Adapts the view model's fee-rate decrement into a no-argument function that can be passed
 * wherever a plain callback is expected.
 */
package org.jaltato.wallet.jaltato.multisig.send.advanced

import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinViewModel

class DecrementFeeRateAction(private val sendBitcoinViewModel: MultiSendBitcoinViewModel) : () -> Unit {
    override fun invoke() {
        sendBitcoinViewModel.decrementFeeRate()
    }
}
