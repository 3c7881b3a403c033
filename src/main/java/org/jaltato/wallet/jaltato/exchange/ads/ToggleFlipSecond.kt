/*
 * Callback that inverts the second flip flag on each call through JaltaToCardPanel's paired getter
 * and setter.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class ToggleFlipSecond(
    private val flip: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        JaltaToCardPanel.setFlippedSecond(flip, !JaltaToCardPanel.isFlippedSecond(flip))
    }
}
