/*
 * Copies each focus change into a boolean state by storing whether the new FocusState reports
 * focus.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class BalanceSelectFocusListener(
    private val focused: MutableState<Boolean>
) : Function1<FocusState, Unit> {
    override fun invoke(state: FocusState) {
        focused.value = state.isFocused
    }
}
