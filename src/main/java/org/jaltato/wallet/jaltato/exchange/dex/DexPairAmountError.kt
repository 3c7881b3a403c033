/*
 * Resets the DEX amount after the amount field reports an error: it posts zero to amountFromDEX,
 * sets the card's error state to false and quotes the providers for 0.0.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class DexPairAmountError(
    private val viewModel: NewExchangeMainViewModel,
    private val onError: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        viewModel.amountFromDEX.postValue(NumberWrapper.ZERO)
        setDexPairCardError(onError, false)
        viewModel.checkDexClientTokensList(0.0)
    }
}
