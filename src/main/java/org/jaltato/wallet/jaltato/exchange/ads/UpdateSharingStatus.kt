/*
 * Applies a sharing toggle by setting the setting's active flag, then asking the view model to
 * update the exchange status.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

import org.jaltato.wallet.jaltato.exchanger.tab.JaltaToViewModel
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

class UpdateSharingStatus(
    private val setting: ExchangerSettingObj,
    private val viewModel: JaltaToViewModel,
    private val sharing: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // The flag changes before the call, so the view model sees the new value; only SetSharing
        // updates the sharing state.
        setting.active = p1
        viewModel.updateExchangeStatus(setting, SetSharing(sharing))
    }
}
