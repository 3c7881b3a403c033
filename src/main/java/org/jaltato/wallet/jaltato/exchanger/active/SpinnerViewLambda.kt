/*
 * A no-argument callback that does nothing when invoked.
 */
package org.jaltato.wallet.jaltato.exchanger.active

object SpinnerViewLambda : () -> Unit {
    override fun invoke() {
    }
}
