/*
 * Rejects the order after a failed reserve calculation. It zeroes the confirmed amount, flags and
 * turns off the pair, sends the rejection, and then reports the error remotely.
 */
package org.jaltato.wallet.jaltato.exchanger

import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.logger.model.UserMode

internal class ReserveErrorHandler(
        private val tx: SocketExchangesObj,
        private val service: JaltaToService
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

        tx.isConfirmed = false
        tx.exchangerConfirmedAmount = BigDecimal.ZERO
        // A null exchangerSettingId falls back to id 0 for both this call and turnOffPair.
        service.dexSettingsPairStorage.errorCalculate(tx.exchangerSettingId?.toInt() ?: 0)
        service.turnOffPair(tx.exchangerSettingId?.toInt() ?: 0)
        service.sendConfirmReserve(tx)

        App.remoteLogger.error(
            "WAIT_EXCHANGER_VERIFY 3b",
            it,
            UserMode.EXCHANGER
        )
    }
}
