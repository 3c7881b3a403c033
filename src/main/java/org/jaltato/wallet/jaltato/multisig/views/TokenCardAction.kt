/*
 * A no-op action: invoking it does nothing.
 */
package org.jaltato.wallet.jaltato.multisig.views

object TokenCardAction: Function0<Unit> {
    override fun invoke() {

    }
}
