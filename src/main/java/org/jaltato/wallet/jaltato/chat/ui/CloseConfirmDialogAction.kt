/*
 * Callback that clears the shared confirm-dialog flag by setting it to false.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.MutableState

class CloseConfirmDialogAction(
    private val confirmDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        confirmDialog.value = false
    }
}
