/*
 * Last step of the reserve chain. It computes the confirmed amount from the swap response's fee
 * coefficients, stores the serialized response on the order, and sends the reserve confirmation.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log
import io.taldano.atomicswapcore.model.AtomicSwapResponse
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj

internal class ReserveSwapResponseHandler(
    private val amountTo: CalculateAmount,
    private val feeFrom: Pair<BigDecimal, BigDecimal>,
    private val tx: SocketExchangesObj,
    private val service: JaltaToService
) : (AtomicSwapResponse) -> Unit {
    override fun invoke(res: AtomicSwapResponse) {
        Log.d("SwapKit", "params: $res")
        Log.v(
            "SwapKit",
            "${amountTo.value} - ${feeFrom.second}" +
                    " * ${res.fee.coefficientFeeInitiator} - ${amountTo.fee} - ${amountTo.fee} " +
                    "* ${res.fee.coefficientFeeResponder} * ${res.fee.feeInSafeResponder}"
        )
        // The confirmed amount is value − second·coefficientFeeInitiator − fee −
        // fee·coefficientFeeResponder·feeInSafeResponder. With value 10, second 0.5, initiator 2,
        // fee 1, responder 0.5 and feeInSafe 2, this gives 10 − 1 − 1 − 1 = 7.
        tx.exchangerConfirmedAmount =
            amountTo.value.subtract(
                feeFrom.second.multiply(res.fee.coefficientFeeInitiator)
            ).subtract(
                amountTo.fee
            ).subtract(
                amountTo.fee.multiply(
                    res.fee.coefficientFeeResponder
                ).multiply(res.fee.feeInSafeResponder)
            )
        tx.exchangerParams = res.swapResponseStr
        service.sendConfirmReserve(tx)
    }
}
