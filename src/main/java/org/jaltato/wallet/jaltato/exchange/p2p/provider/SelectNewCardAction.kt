/*
 * Turns the new-card callback into a click handler that just calls it.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

internal class SelectNewCardAction(
    private val onSelectNewCard: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onSelectNewCard()
    }
}
