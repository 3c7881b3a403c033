/*
 * Wraps the chart callback as a function object, so invoking the object simply runs that callback.
 */
package org.jaltato.wallet.jaltato.multisig.views

private class MultisigAddressCardChartAction(
    private val onChartClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onChartClick()
}
