/*
 * Switch handler that sets the setting's active flag and then has the view model update the
 * exchange status for that setting.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

internal class ToggleSharing(
    private val setting: ExchangerSettingObj,
    private val viewModel: JaltaToViewModel,
    private val sharing: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setting.active = value
        // The local sharing state is not written here; SetSharingCallback gives the view model a
        // way to write a value into it.
        viewModel.updateExchangeStatus(setting, SetSharingCallback(sharing))
    }
}
