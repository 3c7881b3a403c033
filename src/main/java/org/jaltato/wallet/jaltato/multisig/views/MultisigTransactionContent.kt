/*
 * These composables and callbacks make up the pending-transaction screen of one multisig address.
 * They all take a MultisigTransactionFragment, which owns the view model, the per-card frame
 * TransactionCard, the sign and decline handlers, and a one-shot scroll-to-top flag. SwipeContent
 * reads the transaction list from a State and shows either an empty message or a LazyColumn of
 * cards. After an update it may jump to the top. The menu's refresh item and pull-to-refresh share
 * one action, the view model's onRefresh.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryRedText
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.MenuItem
import org.jaltato.wallet.ui.helpers.TextHelper

/** The transaction screen's app bar menu: reload the pending transactions. */
fun MultisigMenu(fragment: MultisigTransactionFragment): List<MenuItem> = listOf(
    MenuItem(
        title = TranslatableString.ResString(R.string.refresh),
        onClick = RefreshAction(fragment),
    )
)

/** Pull-to-refresh on the transaction screen reloads the pending transactions. */
fun RefreshAction(fragment: MultisigTransactionFragment): () -> Unit = { fragment.viewModel.onRefresh() }

/** The address of the card, which a tap on the icon copies. */
@Composable
fun InfoCardContent(addressObj: AddressObj?) {
    // The address falls back to the id, then to an empty string. With a null addressObj both are
    // null, so the row shows nothing and the copy button is disabled.
    val address = addressObj?.address ?: addressObj?.id ?: ""
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the text whatever width the icon button leaves. The middle ellipsis
        // keeps both ends of a long address visible on one line.
        Text(
            text = address,
            color = ComposeAppTheme.colors.leah,
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.MiddleEllipsis,
            modifier = Modifier.weight(1f),
        )
        // Copying is enabled only for a non-empty address, so a tap never copies an empty string.
        HsIconButton(
            onClick = { TextHelper.copyText(address) },
            enabled = address.isNotEmpty(),
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_copy),
                contentDescription = null,
                tint = ComposeAppTheme.colors.grey,
            )
        }
    }
}

/**
 * The pending transactions of the address, newest updates first on top when the fragment asks
 * for a scroll to the top.
 */
@Composable
fun SwipeContent(
    listState: LazyListState,
    transactionIDs: State<List<TransactionObj>>,
    fragment: MultisigTransactionFragment,
    coroutineScope: CoroutineScope,
    addressObj: AddressObj?,
) {
    // Reading .value during composition subscribes this composable to the State, so each new list
    // recomposes it.
    val transactions = transactionIDs.value
    // A missing address also gets the empty message, because every card below needs a non-null
    // addressObj.
    if (addressObj == null || transactions.isEmpty()) {
        Text(
            text = stringResource(R.string.Transactions_EmptyList),
            color = ComposeAppTheme.colors.grey,
            fontSize = 15.sp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
        )
        // Returning here skips the scroll handling too, so a pending scroll-to-top stays set until
        // a non-empty list is composed.
        return
    }
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(bottom = 18.dp),
    ) {
        // Keys fall back to hashCode when a transaction has no id. Keys must be unique within the
        // list, because LazyColumn rejects duplicate keys.
        items(transactions, key = { it.id ?: it.hashCode() }) { transaction ->
            fragment.TransactionCard(transaction, addressObj)
        }
    }
    // The flag is read and cleared during composition, so each request scrolls once.
    if (fragment.scrollToTopAfterUpdate) {
        // Clearing the flag before launching means a recomposition that comes before the coroutine
        // runs does not start a second scroll.
        fragment.scrollToTopAfterUpdate = false
        // ScrollToTopAction(listState) builds the action, and the trailing () runs it inside the
        // launched coroutine.
        coroutineScope.launch { ScrollToTopAction(listState)() }
    }
}

/**
 * One pending transaction: amount, recipient, fee and how many signers have signed, with the
 * buttons to sign it with this wallet's key or to decline it.
 */
@Composable
fun TransactionCardContent(
    transaction: TransactionObj,
    addressObj: AddressObj,
    fragment: MultisigTransactionFragment,
) {
    // The currency code comes from the transaction's network, else the address's network, else
    // empty. For example, with both networks null, an amount of 1.5 prints as "1.5 " with nothing
    // after it.
    val code = transaction.network?.code ?: addressObj.network?.code ?: ""
    Column(modifier = Modifier.padding(16.dp)) {
        // toPlainString avoids exponent notation, so a BigDecimal of 1E-8 prints as 0.00000001. A
        // missing amount shows "-".
        Text(
            text = stringResource(R.string.amount) + ": ${transaction.amount?.toPlainString() ?: "-"} $code",
            color = ComposeAppTheme.colors.leah,
            fontSize = 15.sp,
        )
        Text(
            text = stringResource(R.string.address) + ": ${transaction.toAddress ?: "-"}",
            color = ComposeAppTheme.colors.grey,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.MiddleEllipsis,
        )
        // The fee row is left out entirely when fee is null, whereas a missing amount or recipient
        // shows "-".
        transaction.fee?.let { fee ->
            Text(
                text = stringResource(R.string.transfer_fee) + ": ${fee.toPlainString()} $code",
                color = ComposeAppTheme.colors.grey,
                fontSize = 13.sp,
            )
        }
        // Signed defaults to 0. The required count comes from the transaction's toSignCount, else
        // the address's out, else "-". For example, signedCount 1, toSignCount null and out 2 read
        // as "1 of 2" between the string resources.
        Text(
            text = stringResource(R.string.signed) + ": ${transaction.signedCount ?: 0} " +
                    stringResource(R.string.of) + " ${transaction.toSignCount ?: addressObj.out ?: "-"}",
            color = ComposeAppTheme.colors.grey,
            fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Both buttons have weight 1f, so they split the row evenly around the 8 dp spacer.
            // Each click handler is obtained from the fragment for this transaction during
            // composition.
            DexButtonPrimaryRedText(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.Button_Decline),
                onClick = fragment.setTransactionDeclineAction(transaction),
            )
            Spacer(modifier = Modifier.width(8.dp))
            DexButtonPrimaryBlue(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.Button_Sign),
                onClick = fragment.setTransactionSignAction(transaction),
            )
        }
    }
}
