/*
 * Binds one setting to the view model as a no-argument callback that hands that setting to
 * confirmExchangeSetting each time it runs.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import org.jaltato.wallet.jaltato.exchanger.tab.JaltaToViewModel
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

class ConfirmSetting(
    private val viewModel: JaltaToViewModel,
    private val setting: ExchangerSettingObj,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmExchangeSetting(setting)
    }
}
