/*
 * Resets both the send view model and the advanced-settings view model in one callback, send state
 * first.
 */
package org.jaltato.wallet.jaltato.multisig.send.advanced

import org.jaltato.wallet.jaltato.multisig.send.MultiSendBitcoinViewModel

class ResetSendAction(
    private val sendBitcoinViewModel: MultiSendBitcoinViewModel,
    private val viewModel: MultiSendBtcAdvancedSettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        sendBitcoinViewModel.reset()
        viewModel.reset()
    }
}
