/*
 * Decides how to answer a reserve request once the receive amount is known. If value minus fee is
 * zero or negative, it marks the order unconfirmed and sends the reserve confirmation at once.
 * Otherwise it fetches the exchanger record and hands it to ReserveExchangerHandler to continue
 * the fee and swap-response chain.
 */
package org.jaltato.wallet.jaltato.exchanger

import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.logger.model.UserMode

internal class ReserveAmountCheckHandler(
    private val tx: SocketExchangesObj,
    private val service: JaltaToService
) : (CalculateAmount) -> Unit {
    override fun invoke(amountTo: CalculateAmount) {
        App.remoteLogger.verbose(
            "WAIT_EXCHANGER_VERIFY a3a",
            tx,
            UserMode.EXCHANGER
        )
        // For value 5 and fee 5 the difference is 0, so this branch rejects the order.
        if (amountTo.value.subtract(
                amountTo.fee
            ) <= BigDecimal.ZERO
        ) {
            tx.isConfirmed = false

            service.sendConfirmReserve(tx)

        } else {


            // Without a stored dex API key the method returns here and sends nothing for this
            // order.
            val dexApiKey = service.dexApiKeyMamager.loadDexApiKey()
                ?: return
            subscribeIO(
                service.networkManager.getExchangerObjById(
                    dexApiKey,
                    tx.exchangerSettingId!!
                ), ReserveExchangerHandler(service, tx, amountTo)
            )
        }

    }
}
