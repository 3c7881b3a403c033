/*
 * Receives the estimated gas limit as a BigDecimal. It passes the limit, the pair and the
 * transaction object to the view model's send call on the io scheduler.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal class SendExolixItemCallback(
    private val model: DexpayProviderViewModel,
    private val pairsExchangerObj: PairsExchangerObj,
    private val exolixTxObj: ExolixTxObj,
    private val emitter: SingleEmitter<String>,
) : (BigDecimal) -> Unit {
    override fun invoke(it: BigDecimal) {
        // The outcome goes to SendExolixItemSuccess or SendExolixItemError. Both get the emitter
        // that EstimateGasLimitCallback passed down.
        model.sendExolixItem(pairsExchangerObj, exolixTxObj, it)
            .subscribeOn(Schedulers.io())
            .subscribe(
                SendExolixItemSuccess(exolixTxObj, emitter),
                SendExolixItemError(emitter)
            )
    }
}
