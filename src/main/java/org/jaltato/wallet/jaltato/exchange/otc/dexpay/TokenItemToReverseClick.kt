/*
 * Toggles the onClickReverse flag on each call, so a second call restores the first value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.runtime.MutableState

private class TokenItemToReverseClick(
    private val onClickReverse: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        onClickReverse.value = !onClickReverse.value
    }
}
