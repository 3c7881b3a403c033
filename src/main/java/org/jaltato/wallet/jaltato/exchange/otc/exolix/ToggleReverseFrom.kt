/*
 * Click handler that inverts the shared onClickReverse flag each time it is called.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.runtime.MutableState

internal class ToggleReverseFrom(
    private val onClickReverse: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        onClickReverse.value = !onClickReverse.value
    }
}
