/*
 * Flips the edit-session-name dialog flag through the read and write helpers, then runs the
 * supplied cancel callback.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState

class ToggleSessionNameDialogAndCancelAction(
    private val onCancel: () -> Unit,
    private val showDialogEditSessionName: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeShowDialogEditSessionName(
            showDialogEditSessionName,
            !readShowDialogEditSessionName(showDialogEditSessionName)
        )
        // Called only after the toggle has been written, so the flag is already flipped.
        onCancel()
    }
}
