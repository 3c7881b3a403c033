/*
 * Handles a failed gas-limit estimate as a low-balance case: it logs the error, posts a localized
 * insufficient-fee message to the view model's failure event, then fails the waiting Single.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

class EstimateGasLimitBalanceError8(
    private val viewModel: ExolixOtcProviderViewModel,
    private val emitter: SingleEmitter<BigDecimal>
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Log.d("ZSendTest", "123${error.localizedMessage}")
        // The message shows the source balance of the current pair; a null pair, source or balance
        // yields an empty string instead.
        viewModel.onFailedLiveEvent.postValue(
            Translator.getString(
                R.string.EthereumTransaction_Error_InsufficientBalanceForFee,
                viewModel.pairsExchangerObj.value?.from?.balance?.toString()
                    ?: ""
            )
        )
        emitter.onError(error)
    }
}
