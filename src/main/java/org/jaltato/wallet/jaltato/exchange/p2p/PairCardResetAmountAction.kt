/*
 * Resets the P2P amount to "0.0", clears the error flag and rechecks providers with zero, so the
 * text and the check agree.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class PairCardResetAmountAction(
    private val viewModel: NewExchangeMainViewModel,
    private val onError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.amountFromP2P.postValue("0.0")
        onError.setPairCardError(false)
        viewModel.checkP2PClientTokensList(0.0)
    }
}
