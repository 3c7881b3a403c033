/*
 * Callback that writes false into the given dialog-visibility state, whatever it held before.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class HideWarningDialogSecond(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        warningDialog.value = false
    }
}
