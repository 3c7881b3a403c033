/*
 * This screen lists the saved payment methods. It reads PaymentsFragment's view model uiState and
 * turns each user action into a call on an action builder that takes the fragment and returns a
 * function. The builders cover refresh, reconnect, edit, delete and back. bankCardClick and
 * accountAction build their action and run it at once. offsetTransition hands the sliding card the
 * spec from DraggableCardOffsetSpec.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.ListEmptyView

/**
 * The user's payment methods: app bar with back, a pull-to-refresh list of cards (swipe left to
 * delete, tap to edit), and the button that opens an empty payment-method dialog. A failed load
 * offers a reconnect instead of the list.
 */
@Composable
fun PaymentsScreen(fragment: PaymentsFragment) {
    // collectAsState turns the view model's state flow into Compose State, so each new emission
    // recomposes the screen.
    val uiState = fragment.viewModel.uiState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        AppBar(
            title = TranslatableString.ResString(R.string.Settings_PaymentMethods),
            navigationIcon = { BackButton(fragment)() },
        )
        // The weight gives the refreshable area all the height left by the app bar and the add
        // button. That keeps the button pinned at the bottom.
        Box(modifier = Modifier.weight(1f)) {
            // The refresh indicator follows the view model's isRefreshing flag, and a pull calls
            // RefreshAction.
            HSSwipeRefresh(
                state = rememberSwipeRefreshState(uiState.value.isRefreshing),
                onRefresh = RefreshAction(fragment),
            ) {
                // The branches are tested in order. An error with accounts already loaded still
                // shows the list, and only an error with an empty list replaces it with Reconnect.
                when {
                    uiState.value.isError && uiState.value.accounts.isEmpty() -> Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The reconnect button sits centered in the full-size column.
                        DexButtonPrimaryBlue(
                            modifier = Modifier.padding(horizontal = 24.dp),
                            text = fragment.getString(R.string.Reconnect),
                            onClick = ReconnectAction(fragment),
                        )
                    }
                    // An empty list without an error shows the empty view.
                    uiState.value.accounts.isEmpty() -> ListEmptyView(
                        text = fragment.getString(R.string.no_payment_methods),
                        icon = R.drawable.ic_card_number,
                    )
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        content = AccountsLazyListContent(uiState, fragment),
                    )
                }
            }
        }
        // The add button is outside the swipe box, so it stays usable while the list refreshes or
        // shows an error.
        DexButtonPrimaryBlue(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 20.dp),
            text = fragment.getString(R.string.add_payment_method),
            onClick = { fragment.findNavController().navigate(R.id.newPaymentFragment) },
        )
    }
}

/** Opens the tapped card in the payment-method dialog for editing. */
fun bankCardClick(obj: PaymentMethodObj, fragment: PaymentsFragment) = EditBankCardAction(obj, fragment)()

/** The delete button under a swiped card: deletes the account and closes the card. */
fun accountAction(fragment: PaymentsFragment, account: PaymentMethodObj, onCancel: () -> Unit) =
    DeleteAccountAction(fragment, account, onCancel)()

/** The sliding card's animation spec. */
@Composable
fun Transition.Segment<Boolean>.offsetTransition(): FiniteAnimationSpec<Float> = DraggableCardOffsetSpec()(this)
