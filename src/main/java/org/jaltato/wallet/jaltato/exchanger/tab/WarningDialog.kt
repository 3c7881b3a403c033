/*
 * Shows a modal warning for an exchange pair whose status set flags problems, picking one title
 * and one message from that set by a fixed priority. NoCache outranks InvalidCalculateFee, which
 * outranks the twelve remote data mismatch statuses, which outrank PriceNotWithinSlippage. An
 * empty set, or one holding only other statuses, falls through to the low-balance texts. The
 * mismatch message joins one fragment per flagged status, while the OK button calls onConfirm and
 * a dismiss request (back press or tap outside) calls onDismiss.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import io.taldano.marketkit.models.Token
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchanger.tab.model.PairStatus
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * token is read only for its coin code in the insufficient-fee message; a null token or coin uses
 * the translated generic word for coins instead.
 */
@Composable
fun WarningDialog(
    pairStatus: Set<PairStatus>,
    token: Token?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Branches are tested top down, so a set holding both NoCache and PairChanged gets the NoCache
    // title; the mismatch group here must list the same twelve statuses as the one in message() or
    // title and body would come from different branches.
    fun title() = when {
        pairStatus.contains(PairStatus.NoCache) -> Translator.getString(R.string.Confirmation_Required)
        pairStatus.contains(PairStatus.InvalidCalculateFee) -> Translator.getString(R.string.Low_balance)
        pairStatus.contains(PairStatus.PairChanged) ||
                pairStatus.contains(PairStatus.InvalidSlippage) ||
                pairStatus.contains(PairStatus.InvalidActive) ||
                pairStatus.contains(PairStatus.InvalidPriceSource) ||
                pairStatus.contains(PairStatus.InvalidPaymentMethod) ||
                pairStatus.contains(PairStatus.InvalidWalletAddress) ||
                pairStatus.contains(PairStatus.InvalidTransactionFee) ||
                pairStatus.contains(PairStatus.InvalidExchangersPolicy) ||
                pairStatus.contains(PairStatus.InvalidMinimalAmount) ||
                pairStatus.contains(PairStatus.InvalidMaximumAmount) ||
                pairStatus.contains(PairStatus.InvalidTimeToPay) ||
                pairStatus.contains(PairStatus.InvalidPriceAdjustment) ->
            Translator.getString(R.string.Data_inconsistency)

        pairStatus.contains(PairStatus.PriceNotWithinSlippage) ->
            Translator.getString(R.string.Price_exceeded_expected_slippage)

        else -> Translator.getString(R.string.Low_balance)
    }

    fun message(): String = when {
        pairStatus.contains(PairStatus.NoCache) -> Translator.getString(R.string.Local_record_is_missing)
        // The coin code fills the string's placeholder, e.g. a token whose coin code is BTC yields
        // the insufficient-coins text naming BTC.
        pairStatus.contains(PairStatus.InvalidCalculateFee) ->
            Translator.getString(
                R.string.Insufficient_coins_to_process_the_transaction,
                token?.coin?.code ?: Translator.getString(R.string.coins)
            )

        // Same twelve statuses as the mismatch group in title(), listed in a different order;
        // order inside an || chain does not change the result.
        pairStatus.contains(PairStatus.PairChanged) ||
                pairStatus.contains(PairStatus.InvalidActive) ||
                pairStatus.contains(PairStatus.InvalidSlippage) ||
                pairStatus.contains(PairStatus.InvalidPriceSource) ||
                pairStatus.contains(PairStatus.InvalidTimeToPay) ||
                pairStatus.contains(PairStatus.InvalidPaymentMethod) ||
                pairStatus.contains(PairStatus.InvalidWalletAddress) ||
                pairStatus.contains(PairStatus.InvalidTransactionFee) ||
                pairStatus.contains(PairStatus.InvalidPriceAdjustment) ||
                pairStatus.contains(PairStatus.InvalidExchangersPolicy) ||
                pairStatus.contains(PairStatus.InvalidMinimalAmount) ||
                pairStatus.contains(PairStatus.InvalidMaximumAmount) ->
            buildString {
                // The header fragment comes first, then one fragment per flagged status in the
                // fixed order below, with no separator added, so spacing must come from the
                // strings; e.g. {InvalidSlippage, InvalidActive} gives header, fragment 2,
                // fragment 11. InvalidMaximumAmount's fragment is appended before InvalidActive's.
                append(Translator.getString(R.string.Remote_data_mismatch_0))
                if (pairStatus.contains(PairStatus.PairChanged)) append(Translator.getString(R.string.Remote_data_mismatch_1))
                if (pairStatus.contains(PairStatus.InvalidSlippage)) append(Translator.getString(R.string.Remote_data_mismatch_2))
                if (pairStatus.contains(PairStatus.InvalidPriceSource)) append(Translator.getString(R.string.Remote_data_mismatch_3))
                if (pairStatus.contains(PairStatus.InvalidTimeToPay)) append(Translator.getString(R.string.Remote_data_mismatch_4))
                if (pairStatus.contains(PairStatus.InvalidPaymentMethod)) append(Translator.getString(R.string.Remote_data_mismatch_5))
                if (pairStatus.contains(PairStatus.InvalidWalletAddress)) append(Translator.getString(R.string.Remote_data_mismatch_6))
                if (pairStatus.contains(PairStatus.InvalidTransactionFee)) append(Translator.getString(R.string.Remote_data_mismatch_7))
                if (pairStatus.contains(PairStatus.InvalidPriceAdjustment)) append(Translator.getString(R.string.Remote_data_mismatch_8))
                if (pairStatus.contains(PairStatus.InvalidExchangersPolicy)) append(Translator.getString(R.string.Remote_data_mismatch_9))
                if (pairStatus.contains(PairStatus.InvalidMinimalAmount)) append(Translator.getString(R.string.Remote_data_mismatch_10))
                if (pairStatus.contains(PairStatus.InvalidMaximumAmount)) append(Translator.getString(R.string.Remote_data_mismatch_12))
                if (pairStatus.contains(PairStatus.InvalidActive)) append(Translator.getString(R.string.Remote_data_mismatch_11))
            }

        pairStatus.contains(PairStatus.PriceNotWithinSlippage) ->
            Translator.getString(R.string.Please_review_price_amount)

        else -> Translator.getString(R.string.Minimum_amount_exceed_balance)
    }

    // title() and message() run on each recomposition, so the texts follow the current pairStatus
    // and whatever Translator returns at that moment.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = 8.dp
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = title())
                Text(text = message())
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // The only button; onConfirm and onDismiss never call each other, so closing
                    // the dialog is left to whatever state the caller changes in each.
                    TextButton(onClick = { onConfirm() }) {
                        // The OK label comes from the platform's android.R resources through
                        // stringResource, not from Translator like the other texts.
                        Text(text = stringResource(android.R.string.ok))
                    }
                }
            }
        }
    }
}

@Composable
@Preview
fun WarningDialogPreview() {
    // The theme wrapper holds no content, so this preview renders nothing from WarningDialog.
    ComposeAppTheme {

    }
}
