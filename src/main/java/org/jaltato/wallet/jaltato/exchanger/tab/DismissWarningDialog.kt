/*
 * Zero-argument callback that writes false into the held warning-dialog state through
 * setWarningDialog; ShowWarningDialog writes true to the same kind of state.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

/**
 * Скрыть диалог предупреждения (композиция JaltaToCard).
 */
internal class DismissWarningDialog(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        JaltaToCardHelpers.setWarningDialog(warningDialog, false)
    }
}
