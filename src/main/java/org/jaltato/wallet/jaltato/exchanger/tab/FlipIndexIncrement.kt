/*
 * Callback that advances a shared integer flip index by one on each call.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.MutableState

internal class FlipIndexIncrement(
    private val flip: MutableState<Int>,
) : () -> Unit {
    // Циклически перебирает индексы 0..3.
    override fun invoke() {
        // Any value below 3 is incremented and anything else resets to 0, so 2 becomes 3 and then
        // 3 becomes 0.
        JaltaToCardFlipHelpers.setFlipIndex(
            flip,
            if (JaltaToCardFlipHelpers.flipIndex(flip) < 3) JaltaToCardFlipHelpers.flipIndex(flip) + 1 else 0,
        )
    }
}
