/*
 * Advances a shared counter by one on each call, reading and writing it only through
 * JaltaToCardPanel's accessors.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class CycleFlipCount(
    private val flip: MutableState<Int>,
) : () -> Unit {
    // Steps the counter through 0..3 and wraps back to 0.
    override fun invoke() {
        JaltaToCardPanel.setFlipCount(
            flip, if (JaltaToCardPanel.getFlipCount(flip) < 3) {
                JaltaToCardPanel.getFlipCount(flip) + 1
            } else {
                0
            }
        )
    }
}
