/*
 * Callback that inverts the first flip flag, reading and writing it through JaltaToCardPanel's
 * accessors.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class ToggleFlipFirst(
    private val flip: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        JaltaToCardPanel.setFlippedFirst(flip, !JaltaToCardPanel.isFlippedFirst(flip))
    }
}
