/*
 * Callback with no arguments that asks the balance view model to toggle balance visibility, then
 * vibrates the device through HudHelper.
 */
package org.jaltato.wallet.modules.balance.ui

import android.content.Context
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.modules.balance.BalanceViewModel

internal class ToggleBalanceVisibilityAction(
    private val viewModel: BalanceViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleBalanceVisibility()
        HudHelper.vibrate(context)
    }
}
