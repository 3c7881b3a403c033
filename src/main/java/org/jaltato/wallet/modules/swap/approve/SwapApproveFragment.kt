/*
 * Shows an allowance request from ApproveData (token, amount, current allowance, spender) and
 * sends the approval through SwapApproveViewModel. The view model's approving flag both disables
 * the button and turns on its loading state. An approval error is shown above the button. On
 * success, the result bundle goes into the previous back stack entry's saved state before the pop,
 * so it is already in place when that screen resumes.
 */
package org.jaltato.wallet.modules.swap.approve

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.swap.SwapMainModule
import org.jaltato.wallet.modules.swap.ui.ApproveButton
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.body_red50
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.swapApproveFragment: the token allowance that SwapApproveModule.prepareParams gives (the
 * token, the amount, the spender). Approve sends it; once sent, the screen that opened this one
 * gets {"result": true} under "approve" and this one closes.
 */
class SwapApproveFragment : BaseComposeFragment() {

    /**
     * The arguments must hold ApproveData under SwapApproveModule.dataKey, or !! throws when the
     * view model is first created. The factory runs only on that first creation.
     */
    private val viewModel by viewModels<SwapApproveViewModel> {
        @Suppress("DEPRECATION")
        SwapApproveViewModel.Factory(requireArguments().getParcelable<SwapMainModule.ApproveData>(SwapApproveModule.dataKey)!!)
    }

    @Composable
    override fun GetContent(navController: NavController) {
        val data = viewModel.data
        val code = data.tokenIn.coin.code
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.PlainString(stringResource(R.string.approve)),
                    navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
                )
                Column(Modifier.padding(16.dp)) {
                    subhead2_grey(text = stringResource(R.string.Transactions_Filter_Coin))
                    body_leah(text = code)
                    VSpacer(12.dp)
                    subhead2_grey(text = stringResource(R.string.amount))
                    // stripTrailingZeros can produce exponent form, and toPlainString undoes it.
                    // For example, 100.500 shows as "100.5", and 1000 becomes 1E+3 and then
                    // "1000".
                    body_leah(text = "${data.amountIn.stripTrailingZeros().toPlainString()} $code")
                    VSpacer(12.dp)
                    subhead2_grey(text = stringResource(R.string.Swap_Allowance))
                    body_leah(text = "${data.allowance.stripTrailingZeros().toPlainString()} $code")
                    VSpacer(12.dp)
                    subhead2_grey(text = stringResource(R.string.Swap_Approve_Spender))
                    body_leah(text = data.spenderAddress)
                    // The spacer sits inside the let, so no gap appears when there is no error.
                    viewModel.approveError?.let {
                        VSpacer(12.dp)
                        body_red50(text = it)
                    }
                    VSpacer(24.dp)
                    // One flag drives both enabled and isLoading, so a second tap can't start
                    // another approval while one is in flight.
                    ApproveButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.approve),
                        onClick = {
                            viewModel.onApprove {
                                // With no previous entry, the safe calls skip writing the result
                                // and the screen still closes. The result is written before
                                // popBackStack so the opener can read it on return.
                                navController.previousBackStackEntry?.savedStateHandle?.set("approve", bundleOf("result" to true))
                                navController.popBackStack()
                            }
                        },
                        enabled = !viewModel.approving,
                        isLoading = viewModel.approving,
                    )
                }
            }
        }
    }
}
