/*
 * Callback that writes true into the given dialog-visibility state on every call.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class ShowWarningDialogSecond(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        warningDialog.value = true
    }
}
