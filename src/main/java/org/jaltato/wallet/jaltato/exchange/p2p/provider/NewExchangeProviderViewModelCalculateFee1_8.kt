/*
 * Handles a failed fee calculation. It logs the message, posts a translated
 * insufficient-balance-for-fee text with the source side's balance to the failure event, then
 * fails the single with the original throwable.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

class NewExchangeProviderViewModelCalculateFee1_8(
    private val model: NewExchangeProviderViewModel,
    private val emitter: SingleEmitter<BigDecimal>
) : Function1<Throwable, Unit> {
    override fun invoke(err: Throwable) {
        Log.d("ZSendTest", "123" + err.localizedMessage)
        // Every error, whatever its cause, is reported to the user with this same
        // insufficient-balance message.
        model.onFailedLiveEvent.postValue(
            Translator.getString(
                R.string.EthereumTransaction_Error_InsufficientBalanceForFee,
                model.pairsExchangerObj.value?.from?.balance?.toString()
                    ?: ""
            )
        )
        emitter.onError(err)
    }
}
