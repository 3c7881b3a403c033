/*
 * Wraps a callback with no arguments as a function object, and each call to invoke runs that
 * callback.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

internal class SelectNewCardAction(
    private val onSelectNewCard: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSelectNewCard()
    }
}
