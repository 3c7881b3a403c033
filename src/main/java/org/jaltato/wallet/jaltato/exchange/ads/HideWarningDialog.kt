/*
 * Callback that closes the warning dialog by setting its shared visibility flag to false.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class HideWarningDialog(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        warningDialog.value = false
    }
}
