/*
 * Renders the receive-side token row of a lazy list. It hands the localized receive prefix, the
 * exchanger, its to-coin code and image, and the to-error flag to the fragment's TokenItemTo
 * composable. Unlike the pay-side row, it passes no exchanger info.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

/**
 * Lazy item body for the TokenItemTo row.
 */
internal class ChoiceOfTokensToItem(
    private val fragment: NewExchangeProviderFragment,
    private val exchanger: State<PairsExchangerObj?>,
    private val toError: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            val youGet = stringResource(R.string.TransactionInfo_YouGet)
            val ex = NewExchangeProviderFragment.readChoiceOfTokensExchanger(exchanger)
            // The code and image become null when the exchanger or any link in its to chain is
            // null.
            fragment.TokenItemTo(
                youGet, ex, ex?.to?.coinCode,
                ex?.to?.wallet?.coin?.image(),
                NewExchangeProviderFragment.readChoiceOfTokensToError(toError),
            )
        }
    }
}
