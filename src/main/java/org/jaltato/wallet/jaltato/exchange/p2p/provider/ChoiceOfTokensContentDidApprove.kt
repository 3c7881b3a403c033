/*
 * Returns a Bundle callback that forwards a positive result to the view model's delay approval for
 * the exchanger's source wallet.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.os.Bundle
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal fun ChoiceOfTokensContentDidApprove(
    fragment: NewExchangeProviderFragment,
    exchanger: State<PairsExchangerObj?>
) = { it: Bundle ->
    if (it.getBoolean("result")) {
        fragment.viewModel.didApproveDelay(exchanger.value?.from?.wallet)
    }
}
