/*
 * Collapses any revealed card by sending the view model an index of -1, which no row matches.
 */
package org.jaltato.wallet.jaltato.payment

import org.jaltato.wallet.jaltato.payment.ui.PaymentsEvent

@Suppress("LocalVariableName")
internal class CollapseCardAction(
    private val fragment: PaymentsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onEvent(PaymentsEvent.RevealCardIndex(-1))
    }
}
