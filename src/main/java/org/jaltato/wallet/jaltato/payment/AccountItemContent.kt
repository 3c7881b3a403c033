/*
 * Draws one account row by handing the account at the given index to the fragment's Accounts
 * composable, along with reveal and collapse actions for that row.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.ui.PaymentsState

@Suppress("LocalVariableName")
class AccountItemContent(
    private val items: List<PaymentMethodObj>,
    private val fragment: PaymentsFragment,
    private val uiState: State<PaymentsState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val account = items[index]

        // The row counts as revealed only while revealCardIndex equals this index, so the -1 sent
        // on collapse matches no row.
        fragment.Accounts(
            account,
            uiState.value.revealCardIndex == index,
            RevealCardAction(index, fragment, uiState),
            CollapseCardAction(fragment)
        )
    }
}
