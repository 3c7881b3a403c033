/*
 * Renders one exchange entry by passing it to ExchangerTransactionCard with type All and 0 as the
 * last argument.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType

@Composable
fun ExchangerTransactionItem(
    itemScope: LazyItemScope,
    parent: Fragment,
    navController: NavController,
    viewModel: TransactionInfoViewModel,
    item: Ref.ObjectRef<ExchangeObj>,
) {
    // Reads item.element during composition, so the card shows whichever exchange the reference
    // holds when this runs.
    ExchangerTransactionCard(
        parent,
        navController,
        viewModel,
        item.element,
        ExchangerTransactionType.All,
        0
    )
}
