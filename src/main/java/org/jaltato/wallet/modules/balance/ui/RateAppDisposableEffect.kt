/*
 * DisposableEffect result that tells the rate-app view model the balance page is inactive when the
 * effect leaves composition or restarts.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.runtime.DisposableEffectResult
import org.jaltato.wallet.modules.rateapp.RateAppViewModel

internal class RateAppDisposableEffect(
    private val rateAppViewModel: RateAppViewModel
) : DisposableEffectResult {

    override fun dispose() {
        rateAppViewModel.onBalancePageInactive()
    }
}
