/*
 * Third step of the reserve chain: once the fee pair arrives, it generates the atomic swap
 * response for the order and hands it to ReserveSwapResponseHandler.
 */
package org.jaltato.wallet.jaltato.exchanger

import java.math.BigDecimal
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj

internal class ReserveFeeHandler(
        private val service: JaltaToService,
        private val tx: SocketExchangesObj,
        private val amountTo: CalculateAmount
) : (Pair<BigDecimal, BigDecimal>) -> Unit {
    override fun invoke(feeFrom: Pair<BigDecimal, BigDecimal>) {
        // The response is tagged "r-" plus the order id. Its amount is value minus the fee pair's
        // second value minus the CalculateAmount fee, so 10, 0.5 and 1 give 8.5.
        subscribeIO(service.atomicSwapManager.generateResponse(
                tx.clientParams!!,
                "r-${tx.id}",
                amountTo.value - (feeFrom.second * BigDecimal.ONE) - amountTo.fee),
                ReserveSwapResponseHandler(amountTo, feeFrom, tx, service))
    }
}
