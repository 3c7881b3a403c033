/*
 * Lays out the payment screen in Compose from the fragment's view model state: an app bar, then a
 * scrolling list, then a save button pinned at the bottom. The state is collected once here. The
 * whole State object is handed to the list content so it can read the latest value itself. The
 * button's enabled flag is computed from that same state.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue

internal class PaymentFragmentOnCreateViewContent(private val fragment: PaymentFragment) {
    @Composable
    operator fun invoke() {
        // collectAsState subscribes to the view model's stream, and each new value recomposes this
        // content.
        val uiState = fragment.viewModel.uiState.collectAsState()
        Column(
            Modifier.background(ComposeAppTheme.colors.tyler),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AppBar(
                title = if (uiState.value.oldAccountId == null)
                    TranslatableString.ResString(R.string.payment_method)
                else TranslatableString.ResString(
                    R.string.payment_method
                ),
                PaymentFragmentAppBarContent(fragment),
                showSpinner = true,
            )

            val listState = rememberLazyListState()
            // weight(1f) gives the list all height left after the app bar and button, so the
            // button stays at the bottom however long the list grows.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                state = listState,
                contentPadding = PaddingValues(bottom = 18.dp),
                content = PaymentFragmentLazyContent(fragment, uiState)
            )

            // The last argument requires isValid, and, when balanceRequired is set, a balance
            // above zero, with null counted as zero. For example, balanceRequired true with a null
            // balance disables the button, while balanceRequired false ignores the balance.
            DexButtonPrimaryBlue(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 20.dp),
                fragment.getString(R.string.ManageAccount_Save),
                PaymentFragmentSaveAction(fragment),
                uiState.value.isValid && (!uiState.value.balanceRequired || (uiState.value.account.balance ?: BigDecimal.ZERO) > BigDecimal.ZERO)
            )
        }
    }
}
