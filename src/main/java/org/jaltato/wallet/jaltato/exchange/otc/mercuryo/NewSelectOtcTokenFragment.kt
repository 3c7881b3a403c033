/*
 * Shows a searchable list of wallet balances, sometimes followed by a fixed set of fiat
 * currencies, and hands the tapped item back to the caller as a fragment result. onCreateView
 * first copies the "requestKey" argument into the companion's requestKey field, then hosts the
 * Compose screen. That screen observes the balance view model's list, narrows it by request key
 * and then by the search text held in SelectCoinsViewModel, and draws one card per item. Tapping a
 * card publishes the item under the same request key and pops the back stack. requestKey lives in
 * the companion object, so every instance shares it and the most recently created screen's key
 * applies.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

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
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchange.p2p.SearchWidgetState
import org.jaltato.wallet.jaltato.exchange.p2p.SelectCoinsViewModel
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.FiatItem
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.MainAppBar

class NewSelectOtcTokenFragment : BaseFragment() {
    /**
     * Supplies balanceViewItemsList as LiveData, which the composable observes, so the list
     * redraws when balances change.
     */
    private val balanceModel by viewModels<BalanceViewModel> { BalanceModule.Factory() }
    /**
     * Holds the open or closed state of the search bar and the query text that filters the list.
     */
    internal val selectCoinsViewModel by viewModels<SelectCoinsViewModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This must run before setContent, so that requestKey is already set when the first
        // composition filters the list and when a card is clicked.
        extractSafeArgs(arguments)
        return ComposeView(requireContext()).apply {
            // Ties disposal to the view lifecycle rather than the fragment's, so a view rebuilt
            // after returning here gets a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                SelectDecentralizedTokenFragment(findNavController())
            }
        }
    }

    /**
     * If there are no arguments or no key, requestKey becomes null, and the when below falls
     * through to its else branch, which shows balances unfiltered.
     */
    private fun extractSafeArgs(safeArgs: Bundle?) {
        requestKey = safeArgs?.getString("requestKey")
    }

    /**
     * Builds the app bar and the list; it recomposes when the search state or the observed balance
     * list changes.
     */
    @Composable
    fun SelectDecentralizedTokenFragment(navController: NavController)
    {
        ComposeAppTheme{
            Column(
                modifier = Modifier.background(color = ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val searchWidgetState = selectCoinsViewModel.searchWidgetState
                val searchTextState = selectCoinsViewModel.searchTextState
                MainAppBar(TranslatableString.ResString(R.string.select_token),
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
                    }, onBackClicked = {
                        navController.popBackStack()
                    })

                Spacer(modifier = Modifier.height(12.dp))
                // Remembered, so the scroll position survives recompositions.
                val state = rememberLazyListState()
                // These twenty codes are rebuilt on each recomposition and mapped by FiatMapper
                // into BalanceViewItem2, so fiat rows use the same card as coins.
                val fiatsList = listOf(
                    FiatItem("AUD"), FiatItem("BGN"), FiatItem("BRL"), FiatItem("CAD"), FiatItem("CHF"),
                    FiatItem("CZK"), FiatItem("DKK"), FiatItem("EUR"), FiatItem("GBP"), FiatItem("GHS"), FiatItem(
                        "HKD"
                    ), FiatItem("JPY"),
                    FiatItem("KRW"), FiatItem("MXN"), FiatItem("NGN"), FiatItem("PLN"), FiatItem("SEK"), FiatItem(
                        "TRY"
                    ), FiatItem("USD"), FiatItem("VND")
                )

                val fiatMapper = FiatMapper.Base()
                val listFiats =  fiatsList.map{fiatMapper.fiatToBVI(it)}
                // This stays null until the LiveData first emits; the null-safe chain below then
                // keeps it null and no list is drawn.
                var balanceList = balanceModel.balanceViewItemsList.observeAsState().value

                // Example: with BTC at 0.5 and ETH at 0, FROM_REQUEST_KEY_FIAT gives BTC followed
                // by the 20 fiat items, while TO_REQUEST_KEY_OTC keeps both coins. The FROM
                // branches require a non-null balance on every item.
                balanceList = when(requestKey){
                    TO_REQUEST_KEY_OTC-> balanceList
                    FROM_REQUEST_KEY_OTC-> balanceList?.filter { it.balance!! > BigDecimal.ZERO }
                    TO_REQUEST_KEY_FIAT-> balanceList?.plus(listFiats)
                    FROM_REQUEST_KEY_FIAT-> balanceList?.filter { it.balance!! > BigDecimal.ZERO }?.plus(listFiats)
                    else ->balanceList
                }

                // This is a case-insensitive substring match on the coin code. An empty query
                // keeps every item, and "us" keeps both USD and USDT.
                balanceList = balanceList?.filter {
                    it.coinCode.lowercase().contains(searchTextState.value.lowercase())
                }

                // weight(1f) makes the list take the height left below the app bar and spacer.
                Column(modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    balanceList?.let { it1 ->
                        LazyColumn(
                            modifier = Modifier.weight(1f),
                            state = state
                        ) {
                            // The index is ignored; each item only needs its card.
                            itemsIndexed(it1
                            )
                            { _, item ->
                                ExchangerPairsCard(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One clickable row per item, showing its icon, code and an optional badge.
     */
    @Composable
    fun ExchangerPairsCard(item: BalanceViewItem2)
    {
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
                        // This delivers the item to whichever fragment listens on the same request
                        // key. bundleOf accepts the item only if BalanceViewItem2 is Parcelable or
                        // Serializable; otherwise it throws IllegalArgumentException.
                        setFragmentResult(
                            requestKey = requestKey!!,
                            result = bundleOf(PAIR_FIAT_CRYPTO_OBJ to item)
                        )
                        // The result is set before popping, so the caller already has it when it
                        // resumes.
                        findNavController().popBackStack()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier
                    .width(16.dp)
                    .fillMaxHeight())

                CoinImage(
                    iconUrl = item.wallet.coin.image(),
                    placeholder = R.drawable.coin_placeholder,
                    modifier = Modifier
                        .width(48.dp)
                        .height(48.dp),
                )

                Text(
                    text = item.coinCode,
                    modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp),
                    color = ComposeAppTheme.colors.oz,
                    fontWeight = FontWeight.Bold
                )

                // The badge is drawn only when it is present and not blank; it is green for fiat
                // items and grey for coins.
                item.badge?.takeIf { it.isNotBlank() }?.let { badge ->
                    Text(
                        text = badge,
                        modifier = Modifier
                            .padding(horizontal = 4.dp),
                        color = if (item.isFiat) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.microSB,
                    )
                }
            }
        }
    }
    /**
     * A caller passes one of these keys as the "requestKey" argument. The FROM keys hide items
     * whose balance is not above zero, and the FIAT keys append the fiat list.
     */
    companion object {
        const val FROM_REQUEST_KEY_OTC = "FROM_REQUEST_KEY_OTC"

        const val TO_REQUEST_KEY_OTC = "TO_REQUEST_KEY_OTC"

        const val FROM_REQUEST_KEY_FIAT = "FROM_REQUEST_KEY_FIAT"
        const val TO_REQUEST_KEY_FIAT = "TO_REQUEST_KEY_FIAT"

        /**
         * The bundle key under which the chosen BalanceViewItem2 is returned.
         */
        const val PAIR_FIAT_CRYPTO_OBJ = "PairFiatCryptoObj"

        /**
         * A single static value shared by every instance; each onCreateView overwrites it.
         */
        var requestKey: String? = null
    }


}
