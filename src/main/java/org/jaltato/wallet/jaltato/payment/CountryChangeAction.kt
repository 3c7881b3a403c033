/*
 * Wraps a no-argument callback as a Function0 that just calls it.
 */
package org.jaltato.wallet.jaltato.payment

private class CountryChangeAction(private val onChange: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onChange()
    }
}
