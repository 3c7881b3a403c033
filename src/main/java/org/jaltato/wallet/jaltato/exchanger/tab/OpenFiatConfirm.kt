/*
 * Callback that navigates to the fiat confirmation destination and passes the setting id in a
 * Bundle under exchangerSettingsId.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

internal class OpenFiatConfirm(
    private val setting: ExchangerSettingObj,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        // Precondition: setting.id must be non-null, because the !! throws while the Bundle is
        // being built, before navigate is reached.
        navController.navigate(
            R.id.dexFiatConfirmFragment,
            Bundle().apply { putInt("exchangerSettingsId", setting.id!!) },
        )
    }
}
