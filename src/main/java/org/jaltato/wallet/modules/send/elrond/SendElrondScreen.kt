/*
 * Builds the Compose send form for an Elrond wallet, with a balance line, an amount field, an
 * optional recipient field, a proceed button and, when requested, cards for the user's other
 * addresses. Amount and address edits go to SendElrondViewModel, whose uiState supplies the
 * errors, the cautions and the button's enabled flag. AmountInputModeViewModel picks coin or fiat
 * display, and AddressParserViewModel supplies amountUnique to the amount field. Proceeding reads
 * sendData and navigates to the confirmation fragment with the entry-point destination and the
 * inclusive flag.
 */
package org.jaltato.wallet.modules.send.elrond

import android.util.Log
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.address.AddressInputModule
import org.jaltato.wallet.modules.address.AddressParserModule
import org.jaltato.wallet.modules.address.AddressParserViewModel
import org.jaltato.wallet.modules.address.AddressViewModel
import org.jaltato.wallet.modules.address.HSAddressInput
import org.jaltato.wallet.modules.amount.AmountInputModeViewModel
import org.jaltato.wallet.modules.amount.HSAmountInput
import org.jaltato.wallet.modules.availablebalance.AvailableBalance
import org.jaltato.wallet.modules.send.AppAddressCard
import org.jaltato.wallet.modules.send.SendScreen
import org.jaltato.wallet.modules.send.elrond.confirmation.SendElrondConfirmationModule
import org.jaltato.wallet.modules.sendtokenselect.PrefilledData
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.subhead2_grey

@Composable
fun SendElrondScreen(
    title : String,
    navController: NavController,
    viewModel: SendElrondViewModel,
    amountInputModeViewModel: AmountInputModeViewModel,
    sendEntryPointDestId: Int,
    prefilledData: PrefilledData?,
    inclusive: Boolean,
    showOwnAddresses: Boolean,
) {
    // Captured during composition so the button's click handler, which runs outside composition,
    // can show a HUD error.
    val view = LocalView.current
    val wallet = viewModel.wallet
    // The fields below are read once per composition pass, and every child in this pass sees the
    // same snapshot.
    val uiState = viewModel.uiState
    val availableBalance = uiState.availableBalance
    val addressError = uiState.addressError
    val amountCaution = uiState.amountCaution
    val canBeSend = uiState.canBeSend
    val inputType = amountInputModeViewModel.inputType
    // No key is given, so one instance per ViewModelStoreOwner is reused across recompositions.
    // The factory runs only on first creation, so a prefilled amount that arrives later is not
    // applied.
    val addressViewModel = viewModel<AddressParserViewModel>(
        factory = AddressParserModule.Factory(wallet.token, prefilledData?.amount)
    )
    val amountUnique = addressViewModel.amountUnique
    // Looked up again on every recomposition, but used only when showOwnAddresses is true.
    var appAddress = App.appAddressManager.getOtherAddressByToken(wallet)

    ComposeAppTheme {
        // remember keeps one FocusRequester across recompositions, so the effect below and
        // HSAmountInput share the same instance.
        val focusRequester = remember { FocusRequester() }

        // Keying on Unit runs the effect once, on entering composition. It runs after this pass is
        // applied, when the amount field has already attached the requester, so focus lands on the
        // amount input when the screen opens.
        LaunchedEffect(key1 = Unit) {
            focusRequester.requestFocus()
        }

        SendScreen(
            title,
            {
                navController.popBackStack()
            }
        ) {
            AvailableBalance(
                coinCode = wallet.coin.code,
                coinDecimal = viewModel.coinMaxAllowedDecimals,
                fiatDecimal = viewModel.fiatMaxAllowedDecimals,
                availableBalance = availableBalance,
                amountInputType = inputType,
                coinRate = viewModel.coinRate
            )

            Spacer(Modifier.height(12.dp))

            // Edits go to onEnterAmount, and the toggle switches the coin or fiat mode that both
            // this field and AvailableBalance read.
            HSAmountInput(
                modifier = Modifier.padding(horizontal = 16.dp),
                focusRequester = focusRequester,
                availableBalance = availableBalance,
                caution = amountCaution,
                coinCode = wallet.coin.code,
                coinDecimal = viewModel.coinMaxAllowedDecimals,
                fiatDecimal = viewModel.fiatMaxAllowedDecimals,
                onToggleMode = { amountInputModeViewModel.onToggleInputType() },
                onValueChange = { viewModel.onEnterAmount(it) },
                amountInputType = inputType,
                coinRate = viewModel.coinRate,
                amountUnique = amountUnique
            )

            // The key includes the token query id, so each token gets its own AddressViewModel
            // within the owner. The prefilled address is wrapped in Address, or passed as null.
            // The view model is created even when the input is hidden, because the own-address
            // cards below also feed it.
            val addressInputViewModel: AddressViewModel =
                viewModel(
                    key = "address_view_model_" + wallet.token.tokenQuery.id,
                    factory = AddressInputModule.FactoryToken(
                        wallet.token.tokenQuery,
                        wallet.coin.code,
                        prefilledData?.address?.let {
                            Address(it)
                        })
                )

            // Whether to show the recipient field comes from the view model's state, not from this
            // screen.
            if (uiState.showAddressInput) {
                Spacer(Modifier.height(12.dp))

                HSAddressInput(
                    addressInputViewModel,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    prefilledData?.address?.let {
                        Address(it)
                    },
                    wallet.token.tokenQuery,
                    wallet.coin.code,
                    addressError,
                    addressViewModel,
                    navController,
                    hint = null,
                    onValueChange = {
                        viewModel.onEnterAddress(it)
                    }
                )
            }

            // Disabled unless canBeSend is set. When enabled, a click still checks connectivity
            // before moving on.
            ButtonPrimaryYellow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                title = stringResource(R.string.Send_DialogProceed),
                onClick = {
                    if (viewModel.hasConnection()) {
                        // When sendData is null, the click does nothing.
                        viewModel.sendData?.let {
                            // Passes the wallet, the send data, R.id.sendXFragment, the
                            // entry-point destination id and inclusive to the confirmation screen.
                            navController.slideFromRight(
                                R.id.sendElrondConfirmationFragment,
                                SendElrondConfirmationModule.prepareParams(
                                    viewModel.wallet, it,
                                    R.id.sendXFragment, sendEntryPointDestId,
                                    inclusive
                                )
                            )
                        }
                    } else {
                        HudHelper.showErrorMessage(view, R.string.Hud_Text_NoInternet)
                    }
                },
                enabled = canBeSend,
            )

            if (showOwnAddresses) {
                subhead2_grey(
                    text = stringResource(R.string.your_other_addresses),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
                )

                // Each card's selected data goes to parseText on the same AddressViewModel that
                // backs HSAddressInput, so choosing a card goes through the same parsing as typed
                // input.
                appAddress.forEach { appAddress ->
                    AppAddressCard(appAddress) { data ->
                        Log.e("prefilledData", "prefilledData:" + data)
                        addressInputViewModel.parseText(data)
                    }
                }
            }
        }
    }
}
