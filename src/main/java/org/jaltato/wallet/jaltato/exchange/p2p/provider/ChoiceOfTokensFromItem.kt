/*
 * Renders the pay-side token row of a lazy list. It reads the exchanger, the exchanger info and
 * the from-error flag through the fragment's helpers. It then passes them, with the localized pay
 * prefix, to the fragment's TokenItemFrom composable.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

/**
 * Lazy item body for the TokenItemFrom row.
 */
internal class ChoiceOfTokensFromItem(
    private val fragment: NewExchangeProviderFragment,
    private val exchanger: State<PairsExchangerObj?>,
    private val exchangerInfo: State<ExchangerObj?>,
    private val fromError: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            val fromPrefix = stringResource(R.string.TransactionInfo_YouPay)
            val ex = NewExchangeProviderFragment.readChoiceOfTokensExchanger(exchanger)
            // The coin code and image are null whenever the exchanger, its from side, the wallet
            // or the coin is null, and TokenItemFrom receives those nulls unchanged.
            fragment.TokenItemFrom(
                fromPrefix, ex, ex?.from?.coinCode,
                ex?.from?.wallet?.coin?.image(),
                NewExchangeProviderFragment.readChoiceOfTokensExchangerInfo(exchangerInfo),
                NewExchangeProviderFragment.readChoiceOfTokensFromError(fromError),
            )
        }
    }
}
