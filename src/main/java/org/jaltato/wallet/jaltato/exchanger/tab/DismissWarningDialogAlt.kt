/*
 * Same behaviour as DismissWarningDialog: invoking it passes false for the held warning-dialog
 * state to setWarningDialog.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

internal class DismissWarningDialogAlt(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        JaltaToCardHelpers.setWarningDialog(warningDialog, false)
    }
}
