/*
 * Error callback for a reserve check. It clears the exchange's confirmation and zeroes its
 * confirmed amount, passes its setting id to errorCalculate and turnOffPair, sends the reset
 * exchange through sendConfirmReserve, and then logs the error remotely in exchanger mode.
 */
package org.jaltato.wallet.jaltato.exchanger

import java.math.BigDecimal

import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.logger.model.UserMode

@Suppress("PrivateName")
internal class CheckReservesErrorHandler(
    private val tx: SocketExchangesObj,
    private val jaltaToService: JaltaToService,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        tx.isConfirmed = false
        tx.exchangerConfirmedAmount = BigDecimal.ZERO
        // A null setting id becomes 0, here and on the next line.
        jaltaToService.dexSettingsPairStorage.errorCalculate(tx.exchangerSettingId?.toInt() ?: 0)
        jaltaToService.turnOffPair(tx.exchangerSettingId?.toInt() ?: 0)
        jaltaToService.sendConfirmReserve(tx)

        App.remoteLogger.error(
            "WAIT_EXCHANGER_VERIFY a3b", it, UserMode.EXCHANGER
        )
    }
}
