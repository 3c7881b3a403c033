/*
 * Flips the edit-session-name dialog flag by reading the current Boolean and writing its negation,
 * so true becomes false and false becomes true.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.compose.runtime.MutableState

class ToggleSessionNameDialogAction(
    private val showDialogEditSessionName: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeShowDialogEditSessionName(
            showDialogEditSessionName,
            !readShowDialogEditSessionName(showDialogEditSessionName)
        )
    }
}
