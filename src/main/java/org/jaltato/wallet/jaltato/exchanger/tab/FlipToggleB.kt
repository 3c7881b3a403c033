/*
 * Callback that inverts the held boolean flip state, reading it with isFlipB and writing it with
 * setFlipB.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

internal class FlipToggleB(
    private val flip: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        JaltaToCardFlipHelpers.setFlipB(flip, !JaltaToCardFlipHelpers.isFlipB(flip))
    }
}
