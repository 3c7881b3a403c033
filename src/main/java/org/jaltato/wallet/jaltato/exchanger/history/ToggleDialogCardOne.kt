/*
 * Flips the given dialog flag on each call, reading its current value through getDialogCard.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.MutableState

internal class ToggleDialogCardOne(
    private val dialogCard: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setDialogCard(dialogCard, !getDialogCard(dialogCard))
    }
}
