/*
 * Shows the multisig send form, or the confirmation view in its place while confirming is true,
 * reading everything from the view model's uiState. The amount goes straight to onEnterAmount. The
 * address text is kept here and also passed to onEnterAddress. Proceed only sets confirming. The
 * send starts from the confirmation's onSend, and a LaunchedEffect calls onSent once sendResult
 * becomes Sent.
 */
package org.jaltato.wallet.jaltato.multisig.send

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.HSCaution
import org.jaltato.wallet.jaltato.multisig.send.advanced.DecrementFeeRateAction
import org.jaltato.wallet.jaltato.multisig.send.advanced.IncrementFeeRateAction
import org.jaltato.wallet.modules.amount.AmountInputType
import org.jaltato.wallet.modules.amount.HSAmountInput
import org.jaltato.wallet.modules.availablebalance.AvailableBalance
import org.jaltato.wallet.modules.send.SendConfirmation
import org.jaltato.wallet.modules.send.SendScreen
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The send form of a multisig address: amount, recipient and fee rate, then the confirmation in
 * place. Sending creates the transaction at the multisig service and signs it with this wallet;
 * once sent it returns as [onSent] says.
 */
@Composable
fun MultiSendBitcoinScreen(
    title: String,
    viewModel: MultiSendBitcoinViewModel,
    onClose: () -> Unit,
    onSent: () -> Unit,
) {
    val wallet = viewModel.wallet
    // uiState is a Compose state property of the view model, so reading it here recomposes the
    // screen after every emitState there.
    val uiState = viewModel.uiState
    // confirming is saveable, so an open confirmation stays open across a configuration change.
    var confirming by rememberSaveable { mutableStateOf(false) }
    // The field keeps the raw text. The view model stores the trimmed, possibly null form, and a
    // field fed from that would drop spaces as they are typed.
    var address by rememberSaveable { mutableStateOf("") }

    // Keyed on sendResult, so the effect reruns only when the result changes. onSent then fires on
    // the move into Sent, not on each recomposition.
    LaunchedEffect(uiState.sendResult) {
        if (uiState.sendResult is SendBitcoinUiState.SendResult.Sent) onSent()
    }

    ComposeAppTheme {
        if (confirming) {
            // Composed only while confirming, so Back closes the confirmation instead of leaving
            // the screen.
            BackHandler { confirming = false }
            // The fallbacks give non-null values while amount or address is unset. sending is true
            // only in Sending, and error is Failed's message or null for any other result.
            SendConfirmation(
                wallet = wallet,
                amount = uiState.amount ?: BigDecimal.ZERO,
                address = uiState.address ?: "",
                fee = uiState.fee,
                feeCode = wallet.coin.code,
                sending = uiState.sendResult is SendBitcoinUiState.SendResult.Sending,
                error = (uiState.sendResult as? SendBitcoinUiState.SendResult.Failed)?.message,
                onClose = { confirming = false },
                onSend = { viewModel.onClickSend() },
            )
            // Returning here keeps the form out of composition, so only one of the two views is
            // ever shown.
            return@ComposeAppTheme
        }
        SendScreen(title, onClose) {
            // The balance shown is already less the fee once the fee is known, so it drops when
            // the fee arrives.
            AvailableBalance(
                coinCode = wallet.coin.code,
                coinDecimal = viewModel.coinMaxAllowedDecimals,
                fiatDecimal = 2,
                availableBalance = uiState.availableBalance,
                amountInputType = AmountInputType.COIN,
                coinRate = null
            )
            Spacer(Modifier.height(12.dp))
            // Zero stands in while the balance is unknown. amountError comes from the view model's
            // state() and is wrapped as a caution. onToggleMode does nothing, so input stays in
            // coin units.
            HSAmountInput(
                modifier = Modifier.padding(horizontal = 16.dp),
                availableBalance = uiState.availableBalance ?: BigDecimal.ZERO,
                caution = uiState.amountError?.let { HSCaution(it) },
                coinCode = wallet.coin.code,
                coinDecimal = viewModel.coinMaxAllowedDecimals,
                fiatDecimal = 2,
                onToggleMode = {},
                onValueChange = { viewModel.onEnterAmount(it) },
                amountInputType = AmountInputType.COIN,
                coinRate = null
            )
            Spacer(Modifier.height(12.dp))
            // Each keystroke goes to the view model, which validates the address and refreshes the
            // fee.
            OutlinedTextField(
                value = address,
                onValueChange = {
                    address = it
                    viewModel.onEnterAddress(it)
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                label = { Text(stringResource(R.string.MultiSend_Address)) },
                singleLine = true,
                isError = uiState.addressError != null,
            )
            // Shows the validator's message, or its exception class name when the message is null.
            uiState.addressError?.let {
                Text(text = it, color = ComposeAppTheme.colors.lucian, modifier = Modifier.padding(horizontal = 32.dp, vertical = 4.dp))
            }
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // feeRate is in satoshis per byte and is never below the view model's
                // MIN_FEE_RATE.
                subhead2_grey(
                    text = stringResource(R.string.MultiSend_FeeRate, uiState.feeRate),
                    modifier = Modifier.weight(1f)
                )
                // Both buttons take their click handler from an action built on the view model.
                ButtonSecondaryDefault(title = "-", onClick = DecrementFeeRateAction(viewModel))
                ButtonSecondaryDefault(title = "+", onClick = IncrementFeeRateAction(viewModel))
            }
            // For example, a fee of 0.00012300 prints as "0.000123" instead of "1.23E-4". "-"
            // shows while the fee is null: inputs are incomplete or invalid, the request is
            // running, or it failed.
            subhead2_grey(
                text = stringResource(R.string.Send_Confirmation_Fee) + ": " +
                        (uiState.fee?.let { "${it.stripTrailingZeros().toPlainString()} ${wallet.coin.code}" } ?: "-"),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
            // canBeSend is false while a send is running, so Proceed cannot reopen the
            // confirmation mid-send.
            ButtonPrimaryYellow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
                title = stringResource(R.string.Send_DialogProceed),
                onClick = { confirming = true },
                enabled = uiState.canBeSend,
            )
        }
    }
}
