/*
 * Handles a failed support-chat request by logging its message, then either asking the view model
 * to reconnect or showing a no-internet message.
 */
package org.jaltato.wallet.modules.settings.main

import android.util.Log
import androidx.fragment.app.Fragment
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage

/**
 * Lambda that handles errors from the KYC manager's support chat request.
 */
internal class KycErrorHandler(
    private val viewModel: MainSettingsViewModel,
    private val parent: Fragment
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.e("initKycUrl", "KYC:ERROR ${error.localizedMessage}")
        if (error is MyErrorMessage) {
            // Only a MyErrorMessage with code 401 reconnects, and it shows nothing. Any other code
            // or Throwable type shows the HUD, which needs the parent fragment's view to still
            // exist.
            if (error.code == 401) {
                viewModel.reconnect()
            } else {
                HudHelper.showErrorMessage(parent.requireView(), R.string.Hud_Text_NoInternet)
            }
        } else {
            HudHelper.showErrorMessage(parent.requireView(), R.string.Hud_Text_NoInternet)
        }
    }
}
