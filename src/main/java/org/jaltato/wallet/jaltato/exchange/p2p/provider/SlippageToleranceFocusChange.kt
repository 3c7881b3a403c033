/*
 * Builds a focus handler for the manual slippage field. When the field gains focus while holding a
 * positive number, it clears the preset selection by setting switcher to -1 and captures focus.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

private fun SlippageToleranceFocusChange(
    focusRequester: FocusRequester,
    slippageManual: MutableState<String>,
    switcher: MutableIntState
) = { it: FocusState ->
    if (it.hasFocus) {
        // Elvis binds tighter than the comparison, so text such as "abc" counts as 0.0 and changes
        // nothing, while "1.5" clears the preset.
        if (slippageManual.value.toDoubleOrNull() ?: 0.0 > 0.0) {
            switcher.intValue = -1
            // Focus stays captured until freeFocus is called, which SlippageToleranceSelect does
            // before it requests focus again.
            focusRequester.captureFocus()
        }
    }
}
