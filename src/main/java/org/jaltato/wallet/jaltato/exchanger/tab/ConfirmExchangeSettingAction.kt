/*
 * Zero-argument callback that binds one exchanger setting to the view model and forwards it to
 * confirmExchangeSetting when invoked.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

internal class ConfirmExchangeSettingAction(
    private val viewModel: JaltaToViewModel,
    private val setting: ExchangerSettingObj,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmExchangeSetting(setting)
    }
}
