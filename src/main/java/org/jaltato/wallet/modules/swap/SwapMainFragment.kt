/*
 * Renders a swap of one pair on one provider and forwards the user's input to SwapMainViewModel.
 * Each keystroke goes to onEnterAmount, which restarts quoting. The quote, the errors and canSwap
 * are read from the view model's Compose state on every recomposition. The Swap button calls
 * onSwap, and on success shows a HUD message and leaves the screen. The arguments come from
 * SwapMainModule.prepareParams; only the two tokens, the provider id and the amount are read here.
 */
package org.jaltato.wallet.modules.swap

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import io.taldano.core.helpers.HudHelper
import io.taldano.marketkit.models.Token
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.body_red50
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.swapFragment: the swap of the pair that SwapMainModule.prepareParams gives on one DEX,
 * with the amount, the provider's quote and the Swap button.
 */
class SwapMainFragment : BaseComposeFragment() {

    /**
     * The factory lambda runs only when the view model is first created, so the arguments are read
     * once per ViewModel store. Both tokens must be present or !! throws. A missing provider id
     * becomes "", which matches no branch of the view model's quote, so quoting fails.
     */
    private val viewModel by viewModels<SwapMainViewModel> {
        val arguments = requireArguments()
        // The String-only getParcelable overload is deprecated on newer Android APIs, hence the
        // suppression.
        @Suppress("DEPRECATION")
        SwapMainViewModel.Factory(
            arguments.getParcelable<Token>(SwapMainModule.TOKEN_FROM_KEY)!!,
            arguments.getParcelable<Token>(SwapMainModule.TOKEN_TO_KEY)!!,
            arguments.getString(SwapMainModule.PROVIDER_ID_KEY) ?: "",
            arguments.getString(SwapMainModule.AMOUNT_FROM_KEY),
        )
    }

    @Composable
    override fun GetContent(navController: NavController) {
        // The view is captured here because HudHelper needs it later inside the click callback,
        // where LocalView can't be read.
        val view = LocalView.current
        val from = viewModel.tokenFrom.coin.code
        val to = viewModel.tokenTo.coin.code
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.PlainString(stringResource(R.string.Swap_Title, from, to)),
                    navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
                )
                Column(Modifier.padding(16.dp)) {
                    subhead2_grey(text = stringResource(R.string.Swap_Provider, viewModel.providerId))
                    VSpacer(12.dp)
                    // balance is the adapter's available amount, or 0 when the token has no
                    // send-capable EVM adapter.
                    subhead2_grey(text = stringResource(R.string.Swap_Balance, viewModel.balance.toPlainString(), from))
                    VSpacer(12.dp)
                    // The field shows the raw text. The decimal keyboard doesn't stop bad input
                    // such as "1.2.3"; such text just yields no quote, because validAmount returns
                    // null.
                    OutlinedTextField(
                        value = viewModel.amount,
                        onValueChange = { viewModel.onEnterAmount(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.TransactionInfo_YouPay) + " " + from) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                    )
                    // amountError is non-null only for a positive parsed amount above balance. For
                    // example, balance 2 with "3" typed shows the message, while "abc" typed shows
                    // nothing.
                    viewModel.amountError?.let { body_red50(text = it) }
                    VSpacer(12.dp)
                    // For example, amountTo 12.500 with to = "USDT" reads "12.5 USDT". A null
                    // amountTo (no valid amount, quote pending or failed) reads "-".
                    body_leah(
                        text = stringResource(R.string.TransactionInfo_YouGet) + ": " +
                            (viewModel.amountTo?.let { "${it.stripTrailingZeros().toPlainString()} $to" } ?: "-")
                    )
                    // quoteError and swapError are cleared by onEnterAmount, so both vanish once
                    // the amount is edited.
                    viewModel.quoteError?.let { body_red50(text = it) }
                    viewModel.swapError?.let { body_red50(text = it) }
                    VSpacer(24.dp)
                    ButtonPrimaryYellow(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.Swap_Button),
                        onClick = {
                            viewModel.onSwap {
                                // The callback gets the transaction hash, which is ignored here.
                                // It runs on viewModelScope's main dispatcher after the send
                                // returns, so the HUD and navigation calls happen on the main
                                // thread.
                                HudHelper.showSuccessMessage(view, R.string.Swap_Sent)
                                navController.popBackStack()
                            }
                        },
                        enabled = viewModel.canSwap,
                    )
                }
            }
        }
    }
}
