/*
 * Turns an exchange order status string into the localized text shown to the user, so it must be
 * called during composition. Several statuses share a label: WAIT_EXCHANGER_TRANSFER and VERIFIED
 * both show waiting_confirmation, while WAIT_EXCHANGER_VERIFY shows reserving_funds.
 */
package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.jaltato.wallet.R

@Composable
fun StatusName(s: String?): String {
    // A null status reaches the else branch as null, and the trailing elvis turns it into an empty
    // string, so the function never returns null.
    return when (s) {
        "NEW" -> stringResource(R.string.send_coins)
        "WAIT_EXCHANGER_TRANSFER" -> stringResource(R.string.waiting_confirmation)
        "CLIENT_TRANSACTION_VERIFY" -> stringResource(R.string.waiting_confirmation)
        "WAIT_EXCHANGER_VERIFY" -> stringResource(R.string.reserving_funds)
        "EXCHANGER_TRANSACTION_VERIFY" -> stringResource(R.string.waiting_confirmation)
        "DISPUTE" -> stringResource(R.string.dispute)
        "VERIFIED" -> stringResource(R.string.waiting_confirmation)
        "COMPLETED" -> stringResource(R.string.exchange_confirmed)
        "EXPIRED" -> stringResource(R.string.time_expired)
        "CANCELED" -> stringResource(R.string.order_canceled)
        "CLIENT_TRANSACTION_FAILED" -> stringResource(R.string.error)
        "EXCHANGER_TRANSACTION_FAILED" -> stringResource(R.string.error)
        // Unknown statuses are shown as-is
        else -> s
    } ?: ""
}
