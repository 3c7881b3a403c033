/*
 * Shows a searchable list of wallet tokens, and for some request keys a fixed set of fiat
 * currencies, and hands the tapped row back to the screen that opened it through the Fragment
 * Result API. onCreateView reads the request key and an optional already-chosen item from the
 * arguments, then hosts a Compose tree; onViewCreated asks BalanceViewModel to refresh. Each
 * composition builds the list from the balance items minus the already-chosen one, narrows it by
 * request key, then by the search text kept in SelectCoinsViewModel. Tapping a card posts the item
 * under the request key and pops back.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.FiatItem
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.getNetworkName
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.MainAppBar
import java.math.BigDecimal
import java.util.Locale

class NewSelectP2PTokenFragment : BaseFragment() {
    companion object {
        /**
         * Bundle key under which the chosen BalanceViewItem2 is put in the fragment result.
         */
        val PAIR_TOKEN_OBJ = "PairExchangerObj"

        /**
         * The request key picks the list: FROM_REQUEST_KEY_P2P shows only tokens with a positive
         * balance, the _FIAT variant adds the fiat rows to those, and TO_REQUEST_KEY_P2P shows
         * every token plus the fiat rows.
         */
        val FROM_REQUEST_KEY_P2P = "FROM_REQUEST_KEY_P2P"
        val FROM_REQUEST_KEY_P2P_FIAT = "FROM_REQUEST_KEY_P2P_FIAT"
        val TO_REQUEST_KEY_P2P = "TO_REQUEST_KEY_P2P"

        /**
         * Lives in the companion object, so it is shared by all instances and overwritten by each
         * extractSafeArgs call; ExchangerPairsCard uses it with !!, so a tap only works if the
         * arguments carried "requestKey".
         */
        var requestKey: String? = null
    }
    /**
     * The token already picked on the other side of the pair; rows matching it are hidden, and
     * null hides nothing.
     */
    private var balanceViewItem: BalanceViewItem2? = null



    private val balanceModel by viewModels<BalanceViewModel> { BalanceModule.Factory() }

    /**
     * requestKey becomes null when there are no arguments or no "requestKey" entry, while
     * balanceViewItem is only assigned when its key is present and otherwise keeps its previous
     * value.
     */
    private fun extractSafeArgs(safeArgs: Bundle?) {
        requestKey = safeArgs?.getString("requestKey")

        if (safeArgs?.containsKey("balanceViewItem") == true) {
            balanceViewItem = safeArgs.getParcelable("balanceViewItem")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before setContent so the first composition already sees requestKey and
        // balanceViewItem.
        extractSafeArgs(this.arguments)

        return ComposeView(requireContext()).apply {

            // Disposes the composition when the view lifecycle is destroyed rather than when the
            // view leaves the window, matching the fragment's view lifetime.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))

            setContent {

                SelectDecentralizedTokenFragment(findNavController())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reloads balances; the list below is read from balanceModel.uiState during composition.
        balanceModel.onRefresh()
    }

    /**
     * Holds whether the search bar is open and the current search text, both read below as Compose
     * state.
     */
    internal val selectCoinsViewModel : SelectCoinsViewModel by viewModels()

    @Composable
    fun SelectDecentralizedTokenFragment(navController: NavController) {

        ComposeAppTheme {
            Column(
                modifier = Modifier.background(ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Read through delegation, so a change to either value recomposes this Column and
                // reruns the filtering below.
                val searchWidgetState by selectCoinsViewModel.searchWidgetState
                val searchTextState by selectCoinsViewModel.searchTextState

                MainAppBar(
                    title = TranslatableString.ResString(R.string.select_token),
                    searchWidgetState = searchWidgetState,
                    searchTextState = searchTextState,
                    onTextChange = {
                        selectCoinsViewModel.updateSearchTextState(it)
                    },
                    onCloseClicked = {
                        selectCoinsViewModel.updateSearchWidgetState(
                            SearchWidgetState.CLOSED
                        )
                    },
                    onSearchClicked = {
                        Log.d("Searched Text", it)
                    },
                    onSearchTriggered = {
                        selectCoinsViewModel.updateSearchWidgetState(SearchWidgetState.OPENED)
                    },
                    onBackClicked = {
                        navController.popBackStack()
                    }
                )


                Spacer(modifier = Modifier.height(12.dp))

                val state = rememberLazyListState()

                // Fixed fiat codes turned into BalanceViewItem2 rows by FiatMapper.Base so they
                // render with the same card as tokens; the list is rebuilt on every recomposition.
                val defaultDexFiatList = listOf(
                    "AUD",
                    "BGN",
                    "BRL",
                    "CAD",
                    "CHF",
                    "CZK",
                    "DKK",
                    "EUR",
                    "GBP",
                    "GHS",
                    "HKD",
                    "JPY",
                    "KRW",
                    "MXN",
                    "NGN",
                    "PLN",
                    "RUB",
                    "SEK",
                    "TRY",
                    "THB",
                    "UAH",
                    "USD",
                    "VND",
                )

                val base = FiatMapper.Base()
                val defaultFiatList = defaultDexFiatList.map { fiatItem ->
                    base.fiatToBVI(FiatItem(fiatItem))
                }

                val viewState = balanceModel.uiState
                val itemList = viewState.balanceViewItems

                // Leave out the token that is already selected (same coin code on the same network)
                val itemListFiltered = itemList
                    ?.filter {
                        // An item stays if nothing was chosen, if its network label differs, or if
                        // its coin code differs, all compared case-insensitively. Example: with
                        // USDT on BEP20 chosen, USDT on ERC20 and BNB on BEP20 stay, while USDT on
                        // BEP20 is dropped.
                        balanceViewItem == null ||
                        (it.badge ?: it.getNetworkName()).lowercase() != (balanceViewItem!!.badge ?: balanceViewItem!!.getNetworkName()).lowercase() ||
                        (it.coinCode.lowercase() != balanceViewItem!!.coinCode.lowercase())
                    }

                // Fiat rows are appended after the tokens and are not filtered by balance or
                // against the chosen item; a null or unknown key leaves the list as is.
                val filteredItemListForP2p = when(requestKey) {
                    FROM_REQUEST_KEY_P2P -> itemListFiltered?.filter { it.balance > BigDecimal.ZERO }
                    FROM_REQUEST_KEY_P2P_FIAT -> itemListFiltered?.filter { it.balance > BigDecimal.ZERO }?.plus(defaultFiatList)
                    TO_REQUEST_KEY_P2P -> itemListFiltered?.plus(defaultFiatList)
                    else -> itemListFiltered
                }

                // Case-insensitive substring match on coinCode only; an empty search text keeps
                // every item, since any string contains "". A null list shows nothing at all.
                val searchedItemList =
                    filteredItemListForP2p?.filter {
                        it.coinCode.lowercase()
                            .contains(searchTextState.lowercase())
                    }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    searchedItemList?.let {
                        // weight(1f) lets the list take the height left under the app bar and
                        // spacer.
                        LazyColumn(Modifier.weight(1f), state) {
                            itemsIndexed(it) { _, item ->
                                ExchangerPairsCard(item)
                            }
                        }
                    }
                }
            }
        }

    }


    @Composable
    fun ExchangerPairsCard(item: BalanceViewItem2){
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .wrapContentHeight(Alignment.CenterVertically)
                    .clickable {
                        // The listener registered for requestKey receives the item as a Parcelable
                        // under PAIR_TOKEN_OBJ; the !! throws if the fragment was opened without a
                        // request key.
                        setFragmentResult(requestKey!!, bundleOf(PAIR_TOKEN_OBJ to item))
                        // Popping after posting lets the caller read the result when it comes back
                        // to the foreground.
                        findNavController().popBackStack()
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier
                    .width(16.dp)
                    .fillMaxHeight())
                // Falls back to coin_placeholder when the coin's image cannot be shown.
                CoinImage(
                    item.wallet.coin.image(),
                    R.drawable.coin_placeholder,
                    Modifier
                        .width(48.dp)
                        .height(48.dp)
                )
                Text(
                    text = item.coinCode,
                    modifier = Modifier.padding(10.dp, 0.dp, 10.dp, 0.dp),
                    color = ComposeAppTheme.colors.oz,
                    fontWeight = FontWeight.Bold,
                )

                // A chain's own coin has no badge: its blockchain's name tells its rows apart.
                val badge = item.badge?.takeUnless { it.isBlank() } ?: item.wallet.token.blockchain.name

                // Fiat rows get a green label and token rows a grey one, so the two kinds are told
                // apart in the mixed lists.
                val networkBadgeColor = if (item.isFiat)
                    ComposeAppTheme.colors.greenL
                else
                    ComposeAppTheme.colors.midGrey

                Text(
                    text = badge,
                    modifier = Modifier.padding(horizontal = 0.dp),
                    color = networkBadgeColor,
                    maxLines = 1,
                    style = ComposeAppTheme.typography.microSB
                )
            }
        }
    }
}
