/*
 * Wraps the send callback as a function object, so invoking the object simply runs that callback.
 */
package org.jaltato.wallet.jaltato.multisig.views

private class MultisigAddressCardSendAction(
    private val onSendClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onSendClick()
}
