/*
 * Zero-argument callback that writes true into the held warning-dialog state through
 * setWarningDialog; DismissWarningDialog writes false.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

/**
 * Показать диалог предупреждения (композиция JaltaToCard).
 */
internal class ShowWarningDialog(
    private val warningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        JaltaToCardHelpers.setWarningDialog(warningDialog, true)
    }
}
