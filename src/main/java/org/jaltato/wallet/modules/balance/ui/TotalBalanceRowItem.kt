/*
 * Lazy list item that shows the total balance row and wires its two actions to the view model:
 * toggling visibility and switching the total type.
 */
package org.jaltato.wallet.modules.balance.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.TotalUIState

@Composable
internal fun LazyItemScope.TotalBalanceRowItem(
    totalState: TotalUIState,
    viewModel: BalanceViewModel,
    context: Context
) {
    // Both action objects are created anew on every recomposition, since nothing here remembers
    // them.
    TotalBalanceRow(
        totalState,
        ToggleBalanceVisibilityAction(viewModel, context),
        ToggleTotalTypeAction(viewModel, context)
    )
}
