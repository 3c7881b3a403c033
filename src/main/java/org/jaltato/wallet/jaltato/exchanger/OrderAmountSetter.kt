/*
 * Copies the computed value of a CalculateAmount into the exchangerConfirmedAmount of the order
 * given at construction, changing that order in place.
 */
package org.jaltato.wallet.jaltato.exchanger

import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj

internal class OrderAmountSetter(
        private val order: SocketExchangesObj) : (CalculateAmount) -> Unit {
    override fun invoke(amountTo: CalculateAmount) {
        order.exchangerConfirmedAmount = amountTo.value
    }
}
