/*
 * Callback that opens the warning dialog by setting its shared visibility flag to true.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class ShowWarningDialog(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        warningDialog.value = true
    }
}
