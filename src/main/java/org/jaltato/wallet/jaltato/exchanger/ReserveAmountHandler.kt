/*
 * Confirms a reserve with an amount taken directly from the CalculateAmount, skipping the fee
 * lookup and swap-response steps. The order is marked unconfirmed when value minus fee is not
 * positive, but the confirmation is sent in every case.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log
import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.logger.model.UserMode

internal class ReserveAmountHandler(
    private val tx: SocketExchangesObj,
    private val service: JaltaToService
) : (CalculateAmount) -> Unit {
    override fun invoke(amountTo: CalculateAmount) {
        Log.d(
            "WAIT_EXCHANGER_VERIFY 3",
            "amountTo: ${amountTo.value} fee:${amountTo.fee}"
        )
        if (amountTo.value.subtract(
                amountTo.fee
            ) <= BigDecimal.ZERO
        ) {

            tx.isConfirmed = false
        }
        App.remoteLogger.verbose(
            "WAIT_EXCHANGER_VERIFY 3a",
            tx,
            UserMode.EXCHANGER
        )
        // The confirmed amount is capped at the available balance
        amountTo.value.subtract(amountTo.fee).let {
            // Example: value 10, fee 1 and availableBalance 6 store 6, while availableBalance 20
            // stores 9.
            tx.exchangerConfirmedAmount = if (it >= amountTo.availableBalance) {
                amountTo.availableBalance
            } else it
        }

        service.sendConfirmReserve(tx)
    }
}
