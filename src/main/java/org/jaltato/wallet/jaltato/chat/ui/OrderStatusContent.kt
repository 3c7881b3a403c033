package org.jaltato.wallet.jaltato.chat.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

/**
 * The expanded detail rows of an atomic order card: its status, the time left to confirm, the
 * counterpart's payment method (the exchanger's for the client, the client's for the exchanger)
 * and the hashes of the two transfers once they are known.
 */
@Composable
internal fun statusContent(
    item: ExchangeObj,
    copyText: (String) -> Unit,
    navController: NavController,
    isClient: Boolean = true,
) {
    Column {
        OrderStatusRow(item)
        ConfirmationTimeRow(item)
        PaymentRow(item, isClient, navController, copyText)
        item.clientTransactionHash?.takeIf { it.isNotEmpty() }?.let {
            TxHashRow(stringResource(R.string.tx), it, copyText)
        }
        item.exchangerTransactionHash?.takeIf { it.isNotEmpty() }?.let {
            TxHashRow(stringResource(R.string.tx), it, copyText)
        }
    }
}
