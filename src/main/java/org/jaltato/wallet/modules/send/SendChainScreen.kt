/*
 * Lays out a chain's send form and its confirmation step over one ChainSendViewModel. Each amount
 * or address edit goes to the view model, which checks the input, starts a fee estimate and
 * publishes a new uiState. This composable redraws from that state and enables Proceed only when
 * uiState.canBeSend is true. The confirming flag switches the same slot between the form and
 * SendConfirmation, so both read the same entered values, fee and sending state. The address
 * parser and address input view models come from the current ViewModelStoreOwner and are shared
 * with HSAddressInput and HSAmountInput.
 */
package org.jaltato.wallet.modules.send

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import io.taldano.core.helpers.HudHelper
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.address.AddressInputModule
import org.jaltato.wallet.modules.address.AddressParserModule
import org.jaltato.wallet.modules.address.AddressParserViewModel
import org.jaltato.wallet.modules.address.AddressViewModel
import org.jaltato.wallet.modules.address.HSAddressInput
import org.jaltato.wallet.modules.amount.AmountInputModeViewModel
import org.jaltato.wallet.modules.amount.HSAmountInput
import org.jaltato.wallet.modules.availablebalance.AvailableBalance
import org.jaltato.wallet.modules.sendtokenselect.PrefilledData
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow

/**
 * The send form of a chain without a confirmation screen of its own: amount and address, then
 * the confirmation in place; once sent it returns as [onSent] says.
 */
@Composable
fun SendChainScreen(
    title: String,
    navController: NavController,
    viewModel: ChainSendViewModel,
    amountInputModeViewModel: AmountInputModeViewModel,
    prefilledData: PrefilledData?,
    onSent: () -> Unit,
) {
    // Captured during composition because the Proceed click needs a view for the no-internet
    // message.
    val view = LocalView.current
    val wallet = viewModel.wallet
    val uiState = viewModel.uiState
    val inputType = amountInputModeViewModel.inputType
    // rememberSaveable keeps the confirmation open across a configuration change; the values it
    // shows come from the view model, which also survives that change.
    var confirming by rememberSaveable { mutableStateOf(false) }
    // Takes the prefilled amount, if any, at creation. Its amountUnique is then passed to the
    // amount input.
    val addressParserViewModel = viewModel<AddressParserViewModel>(
        factory = AddressParserModule.Factory(wallet.token, prefilledData?.amount)
    )
    // The key includes the token query id, so each token gets its own address view model within
    // the same owner. The prefilled address is used only when that view model is first created.
    val addressInputViewModel: AddressViewModel = viewModel(
        key = "address_view_model_" + wallet.token.tokenQuery.id,
        factory = AddressInputModule.FactoryToken(
            wallet.token.tokenQuery, wallet.coin.code, prefilledData?.address?.let { Address(it) }
        )
    )

    ComposeAppTheme {
        if (confirming) {
            // Registered only while confirming, so system back closes the confirmation instead of
            // leaving the form.
            BackHandler { confirming = false }
            // The zero and "" fallbacks only fill the parameter types. Proceed is enabled only
            // when both values are valid, and they stay in the view model while confirming.
            SendConfirmation(
                wallet = wallet,
                amount = viewModel.enteredAmount ?: BigDecimal.ZERO,
                address = viewModel.enteredAddress ?: "",
                fee = viewModel.fee,
                feeCode = viewModel.feeCode,
                sending = viewModel.sending,
                error = viewModel.sendError,
                onClose = { confirming = false },
                onSend = { viewModel.onSend(onSent) },
            )
            // Skips the form entirely while the confirmation is shown.
            return@ComposeAppTheme
        }
        SendScreen(title, { navController.popBackStack() }) {
            AvailableBalance(
                coinCode = wallet.coin.code,
                coinDecimal = viewModel.coinMaxAllowedDecimals,
                fiatDecimal = viewModel.fiatMaxAllowedDecimals,
                availableBalance = uiState.availableBalance,
                amountInputType = inputType,
                coinRate = viewModel.coinRate
            )
            Spacer(Modifier.height(12.dp))
            // Each edit calls onEnterAmount, which clears the fee and rechecks the amount. For
            // example, with a balance of 1 and an entry of 0.5 plus a valid address, a fee
            // estimate starts, and canBeSend stays false until that fee arrives.
            HSAmountInput(
                modifier = Modifier.padding(horizontal = 16.dp),
                availableBalance = uiState.availableBalance,
                caution = uiState.amountCaution,
                coinCode = wallet.coin.code,
                coinDecimal = viewModel.coinMaxAllowedDecimals,
                fiatDecimal = viewModel.fiatMaxAllowedDecimals,
                onToggleMode = { amountInputModeViewModel.onToggleInputType() },
                onValueChange = { viewModel.onEnterAmount(it) },
                amountInputType = inputType,
                coinRate = viewModel.coinRate,
                amountUnique = addressParserViewModel.amountUnique
            )
            Spacer(Modifier.height(12.dp))
            // Shows uiState.addressError under the field. Each parsed address goes to
            // onEnterAddress, which validates it for the chain and may start a new fee estimate.
            HSAddressInput(
                addressInputViewModel,
                modifier = Modifier.padding(horizontal = 16.dp),
                prefilledData?.address?.let { Address(it) },
                wallet.token.tokenQuery,
                wallet.coin.code,
                uiState.addressError,
                addressParserViewModel,
                navController,
                hint = null,
                onValueChange = { viewModel.onEnterAddress(it) }
            )
            // The connection is checked only at the moment of the tap; without one, an error
            // message is shown and the form stays open.
            ButtonPrimaryYellow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
                title = stringResource(R.string.Send_DialogProceed),
                onClick = {
                    if (viewModel.hasConnection()) confirming = true
                    else HudHelper.showErrorMessage(view, R.string.Hud_Text_NoInternet)
                },
                enabled = uiState.canBeSend,
            )
        }
    }
}
