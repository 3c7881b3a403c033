package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.os.Bundle
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import java.math.BigDecimal

class NewExchangeProviderFragment : BaseFragment() {

    /**
     * Draws the token switcher. With a positive "to" balance it is active: a tap hands the
     * selected pair back as a fragment result and opens the swap page.
     */
    @Composable
    fun Switcher(
        exchanger: PairsExchangerObj?,
        exchangerInfo: ExchangerObj?,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            // The state is null until the LiveData first emits, so the checks below compare with
            // true rather than relying on a non-null value.
            val refreshing = viewModel.isRefreshing.observeAsState()
            // A null exchanger, "to" token or balance counts as zero, so the inactive row is
            // drawn.
            val balance = exchanger?.to?.balance ?: BigDecimal.ZERO
            // The comparison uses compareTo, so scale is ignored: 0.00 counts as zero and is not
            // positive.
            if (balance > BigDecimal.ZERO) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .animateContentSize(
                            animationSpec = tween(
                                durationMillis = 300,
                                easing = LinearOutSlowInEasing
                            )
                        )
                        .clickable {
                            // Posted before navigating, while this fragment is still attached. The
                            // bundle carries the view model's current pair, not the exchanger
                            // argument, and the "to" value formatted by displayAll().
                            setFragmentResult(
                                PROVIDER_KEY,
                                bundleOf(
                                    PAIR_TOKEN_OBJ to viewModel.pairsExchangerObj.value,
                                    TO_VALUE to (viewModel.toValue.value as NumberWrapper).displayAll()
                                )
                            )
                            findNavController().navigate(R.id.mainFragment, Bundle().apply {
                                // This extra key is a plain string literal, so the receiving side
                                // must use the same spelling.
                                putBoolean("OPEN_SWAP_PAGE", true)
                            })
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (refreshing.value == true) {
                        // Size 32dp plus 4dp padding on each side gives 40dp, the same as the icon
                        // box, so the row keeps its height when the spinner and the icon swap.
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(4.dp)
                                .size(32.dp),
                            color = ComposeAppTheme.colors.jacob,
                            strokeWidth = 2.5.dp
                        )
                    } else {
                        // Box stays 40dp even with no icon, so the row height never collapses.
                        Box(
                            modifier = Modifier.size(40.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            if (exchangerInfo?.hasReversed == true) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_tokens_switcher),
                                    contentDescription = null,
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                        }
                    }
                }
            } else {
                // Inactive row: no click handler and no size animation. It uses the grey spinner
                // and the "off" icon.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (refreshing.value == true) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(4.dp)
                                .size(32.dp),
                            color = ComposeAppTheme.colors.grey,
                            strokeWidth = 2.5.dp
                        )
                    } else {
                        Box(
                            modifier = Modifier.size(40.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            if (exchangerInfo?.hasReversed == true) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_tokens_switcher_off),
                                    contentDescription = null,
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
