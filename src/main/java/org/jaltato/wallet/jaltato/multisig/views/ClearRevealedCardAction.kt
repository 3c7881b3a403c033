/*
 * Callback that collapses whichever card is revealed by setting the shared index to null.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState

internal class ClearRevealedCardAction(
    private val revealedCardId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        revealedCardId.value = null
    }
}
