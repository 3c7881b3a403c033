package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/**
 * Opens the confirmation dialog and remembers the status it was opened for.
 */
internal class `DoubleClickConfirmAction`(
    private val item: ExchangeObj,
    private val confirmDialog: MutableState<Boolean>,
    private val doubleClickConfirm: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        AtomicExchangerTxCardHelper.setConfirmDialog(confirmDialog, true)
        // A null status is stored as an empty string because this state holds a non-null String.
        AtomicExchangerTxCardHelper.setDoubleClickConfirm(doubleClickConfirm, item.status ?: "")
    }
}
