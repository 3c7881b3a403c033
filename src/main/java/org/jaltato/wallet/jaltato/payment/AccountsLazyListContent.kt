/*
 * Fills a lazy list with one row per account in the current state, with all rows sharing one
 * content type and each drawn by AccountItemContent.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import org.jaltato.wallet.jaltato.payment.ui.PaymentsState

@Suppress("LocalVariableName")
internal class AccountsLazyListContent(
    private val uiState: State<PaymentsState>,
    private val fragment: PaymentsFragment,
) : (LazyListScope) -> Unit {
    override fun invoke(lib: LazyListScope) {
        // Read once per invocation, so the count and every row draw from the same list.
        val items = uiState.value.accounts
        lib.items(
            count = items.size,
            key = null,
            contentType = AccountItemType(items),
            itemContent = { index -> AccountItemContent(items, fragment, uiState)(this, index) }
        )
    }
}
