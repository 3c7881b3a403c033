/*
 * Wraps the receive callback as a function object, so invoking the object simply runs that
 * callback.
 */
package org.jaltato.wallet.jaltato.multisig.views

private class MultisigAddressCardReceiveAction(
    private val onReceiveClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onReceiveClick()
}
