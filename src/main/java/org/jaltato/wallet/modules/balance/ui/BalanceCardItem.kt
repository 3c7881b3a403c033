/*
 * Draws one swipeable balance card in a lazy list. Only one card is revealed at a time, because
 * every card reads the same shared id. A card is revealed when that id matches its wallet's hash
 * code. Each card is given handlers that set or clear that id.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel

@Composable
internal fun LazyItemScope.BalanceCardItem(
    item: BalanceViewItem2,
    viewModel: BalanceViewModel,
    navController: NavController,
    revealedCardIdState: MutableState<Int?>
) {
    val revealedId = revealedCardIdState.value
    // A card counts as revealed when the stored id matches its wallet's hash code
    val revealed = revealedId != null && revealedId == item.wallet.hashCode()

    BalanceCardSwipable(
        item,
        viewModel,
        navController,
        revealed,
        remember(revealedCardIdState) { RevealCardIdHandler(revealedCardIdState) },
        remember(revealedCardIdState) { ClearRevealedCardIdAction(revealedCardIdState) }
    )
}
