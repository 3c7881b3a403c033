/*
 * Callback with no arguments that inverts the shared Boolean controlling the email dialog, so it
 * shows when hidden and hides when shown.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.runtime.MutableState

internal class ToggleEmailDialogAction(
    private val showDialogEmailState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialogEmailState.value = !showDialogEmailState.value
    }
}
