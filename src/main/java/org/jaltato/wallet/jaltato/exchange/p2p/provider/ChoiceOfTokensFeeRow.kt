/*
 * Draws one lazy-list row with the network fee label on the left and the amount plus its unit on
 * the right. The exchanger comes from state, and the fee values come from the fragment's view
 * model. Whether the native ticker is empty decides both which fee is shown and which unit follows
 * it.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.components.body_grey_a

/**
 * Lazy item body for the network fee line. The fee is shown in the native ticker when one is set,
 * otherwise in the "from" coin code.
 */
internal class ChoiceOfTokensFeeRow(
    private val fragment: NewExchangeProviderFragment,
    private val exchanger: State<PairsExchangerObj?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            val ex = NewExchangeProviderFragment.readChoiceOfTokensExchanger(exchanger)
            // Falls back to an empty code when the exchanger or its from side is null, so the line
            // then shows only the amount and a trailing space.
            val code = ex?.from?.coinCode ?: ""
            // Remembers the ticker object from the first composition, so a later reassignment of
            // the view model property is not seen by this row. Its value is still read on each
            // composition.
            val ntm = remember { fragment.viewModel.fromNativeTicker }
            // With an empty ticker, the plain network fee is shown with the from coin code.
            // Otherwise the native fee is shown with the ticker as its unit.
            val feeAmount = if (ntm.value.isEmpty()) {
                fragment.viewModel.feeFromNetwork.value
            } else {
                fragment.viewModel.feeFromNetworkNative.value
            }
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey_a(fragment.getString(R.string.fee_network))
                Spacer(modifier = Modifier.weight(1f))
                body_grey_a(
                    "${NumberWrapper(feeAmount).displayRound()} " + (ntm.value.ifEmpty { code }),
                )
            }
        }
    }
}
