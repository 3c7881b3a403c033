package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.runtime.MutableState

class ToggleFlip(
    private val flip: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Inverts the current flip flag on each call, through the JaltaToCardPanel accessors.
     */
    override fun invoke() {
        JaltaToCardPanel.setFlipped(flip, !JaltaToCardPanel.isFlipped(flip))
    }
}
