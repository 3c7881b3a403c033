/*
 * Shows the wallet's balances as a searchable token picker and hands the tapped item back to the
 * screen that opened it through a fragment result. onCreateView reads the request key and an
 * optional selected item from the arguments, then builds a Compose screen. onViewCreated asks the
 * balance view model to refresh, and the screen observes that model's list. The list is narrowed
 * first by the request key and then by the search text typed into the app bar. Tapping a card
 * posts the item under the request key and pops the back stack.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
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
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchange.p2p.SearchWidgetState
import org.jaltato.wallet.jaltato.exchange.p2p.SelectCoinsViewModel
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.MainAppBar

class NewSelectDexTokenFragment : BaseFragment() {
    /**
     * Item passed in under "balanceViewItem"; it is only forwarded to filterToDexList and stays
     * null when that argument is absent.
     */
    private var balanceViewItem: BalanceViewItem2? = null
    /**
     * Built through BalanceModule.Factory; its balanceViewItemsList feeds the list, and
     * onViewCreated triggers its refresh.
     */
    private val balanceModel by viewModels<BalanceViewModel> { BalanceModule.Factory() }

    companion object {
        /**
         * Bundle key under which the chosen item is placed in the fragment result.
         */
        val PAIR_TOKEN_OBJ = "PairExchangerObj"
        /**
         * This key and TO_REQUEST_KEY_DEX are the requestKey values that choose a filter; any
         * other value shows the unfiltered list.
         */
        val FROM_REQUEST_KEY_DEX = "FROM_REQUEST_KEY_DEX"
        val TO_REQUEST_KEY_DEX = "TO_REQUEST_KEY_DEX"
        /**
         * Kept in the companion object, so all instances share the key most recently read from
         * arguments; the click handler uses it as the result key, and the composable uses it to
         * choose the filter.
         */
        var requestKey: String? = null
    }

    /**
     * A null bundle sets requestKey to null and leaves balanceViewItem unchanged; the item is read
     * only when its key is present.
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
        // Arguments are read before setContent, so requestKey is already set on the first
        // composition.
        extractSafeArgs(arguments)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view's lifecycle rather than the fragment's,
            // so it ends when the view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                SelectDecentralizedTokenFragment(findNavController())
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts a reload; rows appear once balanceViewItemsList emits, and until then
        // observeAsState yields null.
        balanceModel.onRefresh()
    }


    /**
     * Holds the search bar's open or closed state and the query text; reading their values inside
     * the composable makes edits recompose the list.
     */
    private val selectCoinsViewModel by viewModels<SelectCoinsViewModel>()
    @Composable
    fun SelectDecentralizedTokenFragment(navController: NavController) {
        ComposeAppTheme {
            Column(
                modifier = Modifier.background(
                    color = ComposeAppTheme.colors.tyler
                )
            ) {
                val searchWidgetState = selectCoinsViewModel.searchWidgetState
                val searchTextState = selectCoinsViewModel.searchTextState

                MainAppBar(
                    title = TranslatableString.ResString(R.string.select_token),
                    searchWidgetState = searchWidgetState.value,
                    searchTextState = searchTextState.value,
                    onTextChange = {
                        selectCoinsViewModel.updateSearchTextState(it)
                    },
                    onCloseClicked = {
                        selectCoinsViewModel.updateSearchWidgetState(SearchWidgetState.CLOSED)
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
                val rates = balanceModel.balanceViewItemsList.observeAsState()
                // Example: under the FROM key, with five items where two are on Ethereum with
                // positive balance and one is on ArbitrumOne with zero balance, two remain. Under
                // any other key the raw value is used, which is null before the first emission.
                val ratesFinalList: List<BalanceViewItem2>? = when (requestKey) {
                    FROM_REQUEST_KEY_DEX -> filterFromDexList(rates.value ?: listOf())
                    TO_REQUEST_KEY_DEX -> filterToDexList(rates.value ?: listOf(), balanceViewItem)
                    else -> rates.value
                }

                // Case-insensitive substring match on the coin code, so the query "et" keeps both
                // "ETH" and "WETH".
                val filteredRates = ratesFinalList?.filter {
                    it.coinCode.lowercase().contains(searchTextState.value.lowercase())
                }

                val listState = rememberLazyListState()

                Column(
                    modifier = Modifier.weight(1f)
                ) {

                    // While the list is null, nothing is drawn below the app bar.
                    filteredRates?.let {

                        LazyColumn(
                            modifier = Modifier.weight(1f),
                            state = listState
                        ) {
                            items(filteredRates.size) {
                                ExchangerPairsCard(filteredRates[it])
                            }
                        }
                    }
                }
            }
        }
    }

    private fun filterFromDexList(fullList: List<BalanceViewItem2>): List<BalanceViewItem2> {
        Log.e("filterFromDexList", "" + fullList.size)
        // Keeps an item only if its token's blockchain type is one of the seven listed or
        // ArbitrumOne, and its balance is above zero. A null token fails both type checks, and
        // zero or negative balances are dropped.
        return fullList.filter { balanceItem ->

            (balanceItem.wallet.token?.blockchainType in listOf(
                BlockchainType.Ethereum,
                BlockchainType.BinanceSmartChain,
                BlockchainType.Polygon,
                BlockchainType.Avalanche,
                BlockchainType.Optimism,
                BlockchainType.Gnosis,
                BlockchainType.Fantom,
            ) || balanceItem.wallet.token?.blockchainType == BlockchainType.ArbitrumOne) && balanceItem.balance.signum() > 0
        }
    }

    /**
     * Filtering with a constant true returns a new list holding the same items in the same order.
     */
    private fun filterToDexList(fullList: List<BalanceViewItem2>, balanceViewItem: BalanceViewItem2?): List<BalanceViewItem2> {
        Log.e("filterToDexList", "" + fullList.size)
        // Every item is kept, whatever item is selected
        return fullList.filter { true }
    }

    @Composable
    fun ExchangerPairsCard(
        item: BalanceViewItem2?
    ) {
        // One full-width rounded card per row, showing the coin icon, code and optional badge; the
        // whole row is clickable.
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
                    .height(90.dp)
                    .wrapContentHeight(Alignment.CenterVertically)
                    .clickable {
                        // The result goes out under the shared requestKey with the item under
                        // PAIR_TOKEN_OBJ, so the opener's listener for that key receives it. The
                        // back stack is popped afterwards.
                        setFragmentResult(
                            requestKey!!,
                            bundleOf(PAIR_TOKEN_OBJ to item)
                        )
                        findNavController().popBackStack()
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(
                    modifier = Modifier
                        .width(15.dp)
                        .fillMaxHeight()
                )
                // Loads the coin's image URL and shows the placeholder drawable until it is ready.
                CoinImage(
                    iconUrl = item!!.wallet.coin.image(),
                    modifier = Modifier
                        .width(50.dp)
                        .height(50.dp),
                    placeholder = R.drawable.coin_placeholder
                )
                Text(
                    modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                    text = item.coinCode,
                    color = ComposeAppTheme.colors.oz,
                    fontWeight = FontWeight.Bold
                )
                // The badge is drawn only when it has non-blank text; it is green for fiat items
                // and mid grey otherwise.
                if (!item.badge.isNullOrBlank()) {
                    item.badge?.let { badge ->
                        Text(
                            text = badge,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            color = if (item.isFiat) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                            style = ComposeAppTheme.typography.microSB,
                            maxLines = 1
                        )
                    }
                }
                // The weighted spacer takes up the remaining width, pushing the trailing 15 dp
                // spacer to the right edge so it mirrors the leading one.
                Spacer(modifier = Modifier.weight(1f))
                Spacer(
                    modifier = Modifier
                        .width(15.dp)
                        .fillMaxHeight()
                )
            }
        }
    }


}
