/*
 * Callback that opens the add-pairs-liquidity destination and passes the setting's id in the
 * argument bundle when one exists.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import android.os.Bundle

import androidx.navigation.NavController

import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

class NavigateToAddPairs(
    private val setting: ExchangerSettingObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(R.id.addPairsLiquidityFragment, Bundle().apply {
            // A null id leaves the bundle empty, so the setting still navigates, just with no
            // SETTINGS_ID key.
            if (setting.id != null) {
                putInt("SETTINGS_ID", setting.id!!)
            }
        })
    }
}
