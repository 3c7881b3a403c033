/*
 * Error callback for the estimate. It logs the failure and posts a localized
 * insufficient-balance-for-fee message to the view model's onFailedLiveEvent, then fails the
 * Single with the same Throwable.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.util.Log
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import kotlin.jvm.internal.Lambda
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal class DexpayProviderViewModel_estimateGasLimitExolix_1_8(
    private val viewModel: DexpayProviderViewModel,
    private val emitter: SingleEmitter<BigDecimal>,
) : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Log.d("ZSendTest", "123" + it.localizedMessage)
        // The message is the same for every Throwable and shows the from-side balance of the
        // current PairsExchangerObj, or an empty string if none is set.
        viewModel.onFailedLiveEvent.postValue(
            Translator.getString(
                R.string.EthereumTransaction_Error_InsufficientBalanceForFee,
                (viewModel.pairsExchangerObj.value as PairsExchangerObj?)?.from?.balance?.toString()
                    ?: "",
            ),
        )
        emitter.onError(it)
    }
}
