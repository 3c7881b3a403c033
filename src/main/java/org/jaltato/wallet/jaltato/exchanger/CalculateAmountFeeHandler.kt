/*
 * Completes a pending CalculateAmount Single once a fee pair arrives, building the result from the
 * amount fixed at construction plus both fee values.
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount

internal class CalculateAmountFeeHandler(
        private val emitter: SingleEmitter<CalculateAmount>,
        private val amount3: BigDecimal) : (Pair<BigDecimal, BigDecimal>) -> Unit {
    override fun invoke(feeFrom: Pair<BigDecimal, BigDecimal>) {
        emitter.onSuccess(CalculateAmount(amount3, feeFrom.first, feeFrom.second))
    }
}
