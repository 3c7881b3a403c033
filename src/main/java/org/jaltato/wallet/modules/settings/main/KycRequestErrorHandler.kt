/*
 * Routes a failed KYC URL request by error code. A MyErrorMessage with 400 opens the pay dialog,
 * 401 asks the view model to reconnect, and anything else shows a no-internet message.
 */
package org.jaltato.wallet.modules.settings.main

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage

/**
 * Lambda that handles errors from [MainSettingsViewModel.initKycUrl].
 */
internal class KycRequestErrorHandler(
    private val parent: Fragment,
    private val navController: NavController,
    private val viewModel: MainSettingsViewModel
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        if (error is MyErrorMessage) {
            // Example: code 403 falls to else, and any non-MyErrorMessage Throwable takes the
            // outer branch, so both end in the same HUD message.
            when (error.code) {
                400 -> showPayDialog(parent, navController)
                401 -> viewModel.reconnect()
                else -> HudHelper.showErrorMessage(parent.requireView(), R.string.Hud_Text_NoInternet)
            }
        } else {
            HudHelper.showErrorMessage(parent.requireView(), R.string.Hud_Text_NoInternet)
        }
    }
}
