package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

class DexpayProviderFragment : BaseFragment() {

    private fun choiceOfTokensFlag(state: MutableState<Boolean>, value:Boolean) {
        state.value = value
    }

    /**
     * Draws the token switch for the chosen pair: a progress indicator while refreshing,
     * an active switch that returns the pair to the caller when the target balance is
     * positive and the flow is not from P2P, and an inactive switch otherwise.
     */
    @Composable
    fun Switcher(exchanger: PairsExchangerObj?, isRefreshing: Boolean, isFromP2P: Boolean) {
        Column {
            Spacer(modifier = Modifier.height(10.dp))
            when {
                // Refreshing wins over the balance check, so the switch stays hidden until data
                // settles.
                isRefreshing -> {
                    Row(modifier = Modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(40.dp))
                    }
                }
                else -> {
                    // A missing exchanger, target token or balance counts as zero, which leaves
                    // the switch inactive.
                    val symbolBalance = exchanger?.to?.balance ?: BigDecimal.ZERO
                    when {
                        // A balance of exactly zero, or any P2P flow, falls to the inactive branch
                        // even when a positive balance exists.
                        symbolBalance > BigDecimal.ZERO && !isFromP2P -> {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The result carries the view model's current pair and
                                        // amount, not the exchanger passed in, so the caller
                                        // receives whatever the view model holds at tap time.
                                        setFragmentResult(
                                            PROVIDER_KEY,
                                            bundleOf(
                                                PAIR_TOKEN_OTC_OBJ to viewModel.pairsExchangerObj.value,
                                                TO_VALUE_OTC to viewModel.toValue.value
                                            )
                                        )
                                        // The result is set before popping so it is already queued
                                        // when the caller resumes.
                                        findNavController().popBackStack()
                                    },
                                Arrangement.Center,
                                Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_tokens_switcher),
                                    modifier = Modifier
                                        .size(40.dp),
                                    contentDescription = null)
                            }
                        }
                        else -> {
                            Row(modifier = Modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) {
                                // This row has no click handler, so tapping the inactive switch
                                // returns nothing.
                                Image(
                                    painter = painterResource(R.drawable.ic_tokens_switcher_off),
                                    modifier = Modifier
                                        .size(40.dp),
                                    contentDescription = null)
                            }
                        }
                    }
                }
            }
        }
    }
}
