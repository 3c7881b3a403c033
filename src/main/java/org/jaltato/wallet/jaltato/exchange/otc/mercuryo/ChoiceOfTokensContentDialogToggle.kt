/*
 * Flips a Compose Boolean state each time it is called, for example to show or hide a dialog card.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.compose.runtime.MutableState

internal class ChoiceOfTokensContentDialogToggle(
	private val dialogCardState: MutableState<Boolean>
): () -> Unit {
	override fun invoke() {
		dialogCardState.value = !dialogCardState.value
	}
}
