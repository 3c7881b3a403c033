/*
 * Click handler that only writes false to the shared dialog flag and sends no event.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState

/**
 * Closes the confirmation dialog without action.
 */
internal class `DismissConfirmDialog`(
    private val confirmDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        AtomicExchangerTxCardHelper.setConfirmDialog(confirmDialog, false)
    }
}
