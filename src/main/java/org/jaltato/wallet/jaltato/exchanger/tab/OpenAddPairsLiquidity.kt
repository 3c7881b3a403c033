/*
 * Callback that navigates to the add-pairs-liquidity destination and passes the setting id in a
 * Bundle under SETTINGS_ID.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

internal class OpenAddPairsLiquidity(
    private val setting: ExchangerSettingObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            R.id.addPairsLiquidityFragment,
            Bundle().apply {
                // The id is added only when it is non-null, so a setting without an id still
                // navigates, with an empty bundle.
                if (setting.id != null) putInt("SETTINGS_ID", setting.id!!)
            },
        )
    }
}
