/*
 * Callback that navigates to the fiat-confirm destination with the setting's id in the argument
 * bundle.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import android.os.Bundle

import androidx.navigation.NavController

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

class NavigateToFiatConfirm(
    private val setting: ExchangerSettingObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(R.id.dexFiatConfirmFragment, Bundle().apply {
            // Unlike the add-pairs navigation, the id is required here, and a null id throws
            // before navigation starts.
            putInt("exchangerSettingsId", setting.id!!)
        })
    }
}
