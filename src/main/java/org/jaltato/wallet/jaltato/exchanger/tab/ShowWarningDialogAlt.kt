/*
 * Same behaviour as ShowWarningDialog: invoking it passes true for the held warning-dialog state
 * to setWarningDialog.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

internal class ShowWarningDialogAlt(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        JaltaToCardHelpers.setWarningDialog(warningDialog, true)
    }
}
