/*
 * Renders the payment-method row of an exchange pair screen in two variants. Both read PairState,
 * report user actions to PairViewModel as PairEvent values and move on through NavController.
 * PaymentMethodRow shows an in-place card dialog while showDialogPayment is set, and otherwise
 * sends the user to newPaymentFragment with a currency ticker in a Bundle. BankRow instead treats
 * the same flag as a one-shot trigger that opens selectPaymentDialogFragment. Both show the chosen
 * method's name and short number, or a yellow prompt when setting.paymentMethod is null.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState
import org.jaltato.wallet.jaltato.payment.select.CurrencyDialogFragment
import org.jaltato.wallet.ui.compose.ComposeAppTheme

@Composable
fun PaymentMethodRow(pairState: PairState, viewModel: PairViewModel, navController: NavController) {
    if (pairState.showDialogPayment) {
        // Only payments with non-null data whose currency ISO equals the from or the to ticker are
        // offered. For example, with from = USD and to = BTC, a EUR card is dropped while a USD
        // card stays.
        DialogBankCard(
            cards = pairState.payments.filter {
                (it.currency?.iso == pairState.setting.from?.ticker || it.currency?.iso == pairState.setting.to?.ticker) && it.data != null
            },
            onDismiss = { viewModel.onEvent(PairEvent.DialogPaymentDiscard) },
            onSelectCard = { viewModel.onEvent(PairEvent.Payment(it)) },
            onSelectNewCard = {
                viewModel.onEvent(PairEvent.DialogPaymentDiscard)
                val result = Bundle().apply {
                    // The dialog is discarded through the view model before navigating, so
                    // showDialogPayment is not still set on return. The Currency value is the from
                    // ticker when from is fiat, otherwise the to ticker, and an empty string if
                    // that side is null.
                    putString(
                        "Currency",
                        (if (pairState.setting.from?.isFiat() == true) pairState.setting.from?.ticker else pairState.setting.to?.ticker)
                            ?: ""
                    )
                }
                navController.navigate(R.id.newPaymentFragment, result)
            }
        )
    }
    // The header is centred across the full width above the tappable row.
    Text(
        text = stringResource(id = R.string.payment_method),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        color = ComposeAppTheme.colors.grey,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                // With at least one saved payment, a tap opens the card dialog by raising the
                // flag. With none, it goes straight to creating a payment.
                if (pairState.payments.isNotEmpty()) {
                    viewModel.onEvent(PairEvent.DialogPaymentShow)
                } else {
                    // Builds the same Currency argument as the dialog's new-card path, so both
                    // routes into newPaymentFragment receive the same ticker.
                    val result = Bundle().apply {
                        putString(
                            "Currency",
                            (if (pairState.setting.from?.isFiat() == true) pairState.setting.from?.ticker else pairState.setting.to?.ticker)
                                ?: ""
                        )
                    }
                    navController.navigate(R.id.newPaymentFragment, result)
                }
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 16dp spacers at both ends inset the content, because the row itself has no
        // horizontal padding.
        Spacer(Modifier.width(16.dp))
        Image(
            painter = painterResource(R.drawable.ic_card_number),
            contentDescription = stringResource(id = R.string.bank_account_number),
            modifier = Modifier.size(25.dp),
        )
        // A null payment method means nothing is chosen yet: the title then shows the add prompt
        // in yellowD, and otherwise the method's name in black50.
        val isTitleHighlighted = pairState.setting.paymentMethod == null
        // weight(1f) gives the title the row's leftover width, which pushes the short number to
        // the right edge. maxLines = 1 keeps a long name from growing the row.
        Text(
            text = pairState.setting.paymentMethod?.paymentMethod?.name
                ?: stringResource(id = R.string.add_payment_method),
            color = if (isTitleHighlighted) ComposeAppTheme.colors.yellowD else ComposeAppTheme.colors.black50,
            fontSize = 16.sp,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp, vertical = 12.dp),
            maxLines = 1,
            style = ComposeAppTheme.typography.body,
        )
        // Shows an empty string while no method is chosen, so only the title is visible.
        Text(
            text = pairState.setting.paymentMethod?.shortNumber() ?: "",
            color = ComposeAppTheme.colors.jacob,
            fontSize = 16.sp,
            modifier = Modifier.padding(vertical = 12.dp),
            maxLines = 1,
            style = ComposeAppTheme.typography.body,
        )
        Spacer(Modifier.width(16.dp))
    }
}

@Composable
fun BankRow(pairState: PairState, viewModel: PairViewModel, navController: NavController) {
    // Navigates once each time the flag is set, clearing the flag before navigating.
    if (pairState.showDialogPayment) {
        // Unlike PaymentMethodRow, the key is the CurrencyDialogFragment class name and the value
        // is always the to ticker, whichever side is fiat.
        val result = Bundle().apply {
            putString(
                CurrencyDialogFragment::class.java.name, pairState.setting.to?.ticker ?: ""
            )
        }
        // Keyed on Unit, the effect starts when this branch enters composition. Discarding flips
        // the flag so the branch leaves composition, and a later true value starts a fresh effect.
        LaunchedEffect(Unit) {
            viewModel.onEvent(PairEvent.DialogPaymentDiscard)
            navController.navigate(R.id.selectPaymentDialogFragment, result)
        }
    }
    Text(
        text = stringResource(id = R.string.payment_method),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        color = ComposeAppTheme.colors.grey,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                // A tap bypasses the view-model flag and navigates directly with the same argument
                // the effect uses.
                val result = Bundle().apply {
                    putString(
                        CurrencyDialogFragment::class.java.name,
                        pairState.setting.to?.ticker ?: ""
                    )
                }
                navController.navigate(R.id.selectPaymentDialogFragment, result)
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.width(16.dp))
        Image(
            painter = painterResource(R.drawable.ic_card_number),
            contentDescription = stringResource(id = R.string.bank_account_number),
            modifier = Modifier.size(25.dp),
        )
        // Same highlighting rule as PaymentMethodRow, but the prompt asks the user to choose a
        // bank.
        val isTitleHighlighted = pairState.setting.paymentMethod == null
        Text(
            text = pairState.setting.paymentMethod?.paymentMethod?.name
                ?: stringResource(id = R.string.choose_your_bank),
            color = if (isTitleHighlighted) ComposeAppTheme.colors.yellowD else ComposeAppTheme.colors.black50,
            fontSize = 16.sp,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp, vertical = 12.dp),
            maxLines = 1,
            style = ComposeAppTheme.typography.body,
        )
        Text(
            text = pairState.setting.paymentMethod?.shortNumber() ?: "",
            color = ComposeAppTheme.colors.jacob,
            fontSize = 16.sp,
            modifier = Modifier.padding(vertical = 12.dp),
            maxLines = 1,
            style = ComposeAppTheme.typography.body,
        )
        Spacer(Modifier.width(16.dp))
    }
}
