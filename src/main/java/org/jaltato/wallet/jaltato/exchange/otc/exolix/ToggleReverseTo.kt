/*
 * Inverts onClickReverse just as ToggleReverseFrom does. It reads the current value first and then
 * writes its negation.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.runtime.MutableState

internal class ToggleReverseTo(
    private val onClickReverse: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        val currentValue = onClickReverse.value
        onClickReverse.value = !currentValue
    }
}
