/*
 * Wraps the sign callback as a function object, so invoking the object simply runs that callback.
 */
package org.jaltato.wallet.jaltato.multisig.views

private class MultisigAddressCardSignAction(
    private val onSignClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onSignClick()
}
