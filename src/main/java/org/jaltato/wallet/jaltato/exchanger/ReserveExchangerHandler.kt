/*
 * Second step of the reserve chain. Once the exchanger record is fetched, it requests the fee for
 * sending the order's amount1 of the from asset to the exchanger's wallet address, then passes the
 * resulting fee pair on to ReserveFeeHandler.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.ExchangerObj

internal class ReserveExchangerHandler(
        private val service: JaltaToService,
        private val tx: SocketExchangesObj,
        private val amountTo: CalculateAmount
) : (ExchangerObj) -> Unit {
    override fun invoke(exchangerObj: ExchangerObj) {
        Log.d("SwapKit", "exchangerObj.walletAddress: ${exchangerObj.walletAddress}")
        // The from ticker, networkName and amount1 are asserted non-null, so a missing one throws
        // before any fee request is made.
        subscribeIO(service.getFee(
                tx.from!!.ticker!!,
                tx.from?.networkType,
                tx.from!!.networkName!!,
                exchangerObj.walletAddress ?: "",
                tx.amount1!!
        ), ReserveFeeHandler(service, tx, amountTo))
    }
}
