/*
 * Flips the edit-session-name dialog flag: the current Boolean is read and its negation written
 * back, so each call reverses the previous state.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState

class ToggleSessionNameDialogSecondAction(
    private val showDialogEditSessionName: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeShowDialogEditSessionName(
            showDialogEditSessionName,
            !readShowDialogEditSessionName(showDialogEditSessionName)
        )
    }
}
