/*
 * A single shared function object whose invocation does nothing and returns Unit.
 */
package org.jaltato.wallet.jaltato.multisig.views

internal object MultisigAddressCardNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
