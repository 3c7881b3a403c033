/*
 * Renders the DEX tab of the exchange screen: a card for picking the from and to tokens and typing
 * the amount, above a lazy list with one row per provider quote. Every value comes from
 * NewExchangeMainViewModel LiveData observed as Compose state, and every user action goes back to
 * the view model or to navigation through small callback builders. Token pickers answer through
 * fragment results on the parent fragment, and the view model's onDexTokenResult receives them for
 * both sides. A tapped provider row leads to onOpenProviderItem, which needs both wallets before
 * it navigates to the swap screen.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.swap.SwapMainModule
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * The DEX tab: a pair card (from and to token, amount, Max, swap, clear) and one row per DEX
 * provider that quoted the pair. The quotes come from the view model's DEX members.
 */
@Composable
fun DexProvidersList(
    parent: Fragment,
    navController: NavController,
    exchangeViewModel: NewExchangeMainViewModel,
    options: NavOptions
) {
    // Both request keys feed the same handler, which gets the request key as its first argument
    // and can tell the sides apart by it. This runs on every recomposition. FragmentManager keeps
    // one listener per key, so each call replaces the earlier listener instead of adding another.
    parent.setFragmentResultListener(NewSelectDexTokenFragment.FROM_REQUEST_KEY_DEX, exchangeViewModel::onDexTokenResult)
    parent.setFragmentResultListener(NewSelectDexTokenFragment.TO_REQUEST_KEY_DEX, exchangeViewModel::onDexTokenResult)

    // These three stay null until their LiveData first emits, so the card below falls back to the
    // select-token label and an empty amount.
    val fromBalance = exchangeViewModel.fromDexBalanceViewItem.observeAsState()
    val toBalance = exchangeViewModel.toDexBalanceViewItem.observeAsState()
    val amountFromDEX = exchangeViewModel.amountFromDEX.observeAsState()
    // The provider list starts as an empty list rather than null, so the LazyColumn can read its
    // size before any quote arrives.
    val providers = exchangeViewModel.dexProvidersViewItems.observeAsState(listOf())

    Column(modifier = Modifier.fillMaxWidth()) {
        DexPairCard(parent, navController, exchangeViewModel, options, fromBalance, toBalance, amountFromDEX)
        // One snapshot of the list serves the item count and both the content and content-type
        // builders, so an index always points into the list that was counted.
        val items = providers.value
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            items(
                count = items.size,
                contentType = ProvidersItemContentType(items),
            ) { index ->
                ProvidersItemContent(items, parent, navController, options, fromBalance, toBalance, amountFromDEX)
                    .invoke(this, index)
            }
        }
    }
}

@Composable
private fun DexPairCard(
    parent: Fragment,
    navController: NavController,
    viewModel: NewExchangeMainViewModel,
    navOptions: NavOptions,
    fromBalance: State<BalanceViewItem2?>,
    toBalance: State<BalanceViewItem2?>,
    amountFromDEX: State<NumberWrapper?>
) {
    // The regex is kept across recompositions. It accepts digits with at most one dot and also
    // matches the empty string, so clearing the field passes: "12.5", ".5" and "" match, while
    // "1.2.3" and "1,5" do not.
    val numberRegex = remember { Regex("^\\d*\\.?\\d*$") }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shows the from coin code once a wallet is chosen, otherwise the select-token
                // text. The same tap opens the picker in both cases.
                Text(
                    text = dexPairCardFromBalance(fromBalance)?.coinCode
                        ?: stringResource(R.string.select_token),
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = DexPairFromBalanceClick(viewModel, navController, fromBalance)),
                    color = ComposeAppTheme.colors.leah,
                    fontWeight = FontWeight.Bold,
                    style = ComposeAppTheme.typography.body
                )
                // Tapping the arrows asks the view model to exchange the from and to sides.
                Text(
                    text = "⇄",
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .clickable(onClick = DexPairSwitchClick(viewModel)),
                    color = ComposeAppTheme.colors.jacob,
                    style = ComposeAppTheme.typography.body
                )
                // Unlike the from side, this click also gets the from balance, the parent fragment
                // and the nav options.
                Text(
                    text = dexPairCardToBalance(toBalance)?.coinCode
                        ?: stringResource(R.string.select_token),
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            onClick = DexPairToBalanceClick(
                                viewModel, navController, navOptions, parent, toBalance, fromBalance
                            )
                        ),
                    color = ComposeAppTheme.colors.leah,
                    fontWeight = FontWeight.Bold,
                    style = ComposeAppTheme.typography.body
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A null amount shows as an empty field. Each edit goes through DexPairAmountInput
                // with the regex above, and Done hands the parent fragment to DexPairKeyboardHide.
                TextField(
                    value = dexPairCardReserve(amountFromDEX)?.displayAll() ?: "",
                    onValueChange = DexPairAmountInput(numberRegex, viewModel, amountFromDEX),
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = DexPairKeyboardHide(parent)),
                    singleLine = true
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Max leaves the amount to the view model rather than computing it here.
                Text(
                    text = stringResource(R.string.max),
                    modifier = Modifier.clickable(onClick = DexPairAmountMax(viewModel)),
                    color = ComposeAppTheme.colors.jacob,
                    style = ComposeAppTheme.typography.subhead2
                )
            }
        }
    }
}

/**
 * One DEX provider row: its name and the amount it gives for the pair card's amount. A tap opens
 * that DEX's swap screen.
 */
@Composable
fun WalletCard(
    parent: Fragment,
    navController: NavController,
    index: Int,
    viewItem: ProviderObj,
    from: BalanceViewItem2?,
    to: BalanceViewItem2?,
    associateAmount: NumberWrapper,
    navOptions: NavOptions
) {
    // The whole card is the tap target. The click action is built from the row's provider, both
    // balances and the pair card's amount.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp, 4.dp)
            .clickable(
                onClick = WalletCardOpenAction(parent, navController, viewItem, from, to, associateAmount)
            ),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = viewItem.name ?: "",
                modifier = Modifier.weight(1f),
                color = ComposeAppTheme.colors.leah,
                fontWeight = FontWeight.Bold,
                style = ComposeAppTheme.typography.body
            )
            // A provider without a quote shows 0.0, and a missing to wallet leaves the code off.
            // With amountTo 12.5 and to coin ETH the row reads "12.5 ETH"; with no quote it reads
            // "0.0 ETH".
            Text(
                text = "${viewItem.amountTo ?: 0.0} ${to?.coinCode ?: ""}",
                color = ComposeAppTheme.colors.remus,
                style = ComposeAppTheme.typography.subhead2
            )
        }
    }
}

/**
 * Opens the chosen DEX's swap screen with the pair and amount. Both sides must be wallets.
 */
fun onOpenProviderItem(
    parent: Fragment,
    navController: NavController,
    viewItem: ProviderObj,
    fromBalanceViewItem: BalanceViewItem2?,
    toBalanceViewItem: BalanceViewItem2?,
    fromAmountValue: String
) {
    // Both sides are required. If either wallet is missing, the tap does nothing and shows no
    // error.
    val from = fromBalanceViewItem ?: return
    val to = toBalanceViewItem ?: return
    // The first argument is true when the two tokens are on different blockchain types. A missing
    // provider id is passed as an empty string, and the last argument is always the from token's
    // blockchain type.
    navController.navigate(
        R.id.swapFragment,
        SwapMainModule.prepareParams(
            from.wallet.token.blockchainType != to.wallet.token.blockchainType,
            from.wallet.token,
            to.wallet.token,
            fromAmountValue,
            viewItem.providerId ?: "",
            from.wallet.token.blockchainType
        )
    )
}

/**
 * Writing the state makes every composable that reads it recompose.
 */
fun setDexPairCardError(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * These readers only return the current value. When one is called during composition, the read
 * still subscribes the caller to later changes.
 */
fun dexPairCardReserve(state: State<NumberWrapper?>): NumberWrapper? = state.value

fun dexPairCardFromBalance(state: State<BalanceViewItem2?>): BalanceViewItem2? = state.value

fun dexPairCardToBalance(state: State<BalanceViewItem2?>): BalanceViewItem2? = state.value

fun dexProvidersListFromBalance(state: State<BalanceViewItem2?>): BalanceViewItem2? = state.value

fun dexProvidersListToBalance(state: State<BalanceViewItem2?>): BalanceViewItem2? = state.value

fun dexProvidersListAmount(state: State<NumberWrapper?>): NumberWrapper? = state.value
