/*
 * Callback that sets the shared revealed card id to null, so no card counts as revealed.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.runtime.MutableState

internal class ClearRevealedCardIdAction(
    private val revealedCardIdState: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        revealedCardIdState.value = null
    }
}
