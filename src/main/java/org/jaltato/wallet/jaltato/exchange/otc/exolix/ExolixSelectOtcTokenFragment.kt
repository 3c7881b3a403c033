/*
 * Shows the wallet's coins as a list of cards and hands the one the user taps back to the screen
 * that opened it. onCreateView first copies the "requestKey" argument into the companion's
 * requestKey, then hosts the Compose content. The list filters by that key, and the card click
 * handler posts its result under the same key. extractSafeArgs must therefore run before
 * setContent. Tapping a card stores the chosen BalanceViewItem2 under PAIR_FIAT_CRYPTO_OBJ, sets
 * it as the fragment result and pops the back stack.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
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
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.FiatItem
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.CoinImage

class ExolixSelectOtcTokenFragment : BaseFragment(){

    /**
     * The view model is scoped to this fragment and built by BalanceModule.Factory. Its
     * balanceViewItemsList LiveData is the only source of the rows shown below.
     */
    private val balanceModel: BalanceViewModel by viewModels {
        BalanceModule.Factory()
    }


    /**
     * Reads only "requestKey". A null bundle or a missing key leaves requestKey null, which takes
     * the else branch in the list filter and shows every item.
     */
    private fun extractSafeArgs(safeArgs: Bundle?) {
        requestKey = safeArgs?.getString("requestKey")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This runs before setContent, so the first composition and every card click see the key
        // passed for this opening.
        extractSafeArgs(
            arguments,
        )
        return ComposeView(requireContext()).apply {
            // The composition is tied to the view lifecycle rather than the fragment, so it is
            // disposed when the view is destroyed, even if the fragment stays on the back stack.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                SelectDecentralizedTokenFragment(
                    navController = findNavController()
                )
            }
        }
    }

    @Composable
    fun SelectDecentralizedTokenFragment(navController: NavController){

        ComposeAppTheme {
            Column(
                modifier = Modifier
                    .background(ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The back arrow only pops the back stack and posts no fragment result, so the
                // caller's listener receives nothing when the user leaves this way.
                AppBar(
                    title = TranslatableString.ResString(R.string.select_token),
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_arrow_back),
                                contentDescription = "back button",
                                tint = ComposeAppTheme.colors.jacob
                            )
                        }
                    },
                    showSpinner = true
                )
                Spacer(modifier = Modifier.height(12.dp))

                val listState = rememberLazyListState()
                // Twenty fiat codes, each mapped one-to-one by fiatToBVI into staticBVIList.
                val staticList = listOf(
                    FiatItem("AUD"), FiatItem("BGN"), FiatItem("BRL"), FiatItem("CAD"),
                    FiatItem("CHF"), FiatItem("CZK"), FiatItem("DKK"), FiatItem("EUR"),
                    FiatItem("GBP"), FiatItem("GHS"), FiatItem("HKD"), FiatItem("JPY"),
                    FiatItem("KRW"), FiatItem("MXN"), FiatItem("NGN"), FiatItem("PLN"),
                    FiatItem("SEK"), FiatItem("TRY"), FiatItem("USD"), FiatItem("VND")
                )
                val fiatMapper = FiatMapper.Base()
                val staticBVIList = staticList.map { item -> fiatMapper.fiatToBVI(item) }

                // observeAsState holds null until the LiveData first emits, and each later
                // emission recomposes this list.
                val walletList = balanceModel.balanceViewItemsList.observeAsState()
                // The source side only offers coins with a positive balance
                val fiatList = when (requestKey) {
                    // The comparison is strict. With balances 0, 0.5 and 2, only the 0.5 and 2
                    // entries remain, so a coin with exactly zero balance cannot be chosen as the
                    // source.
                    FROM_REQUEST_KEY_OTC -> walletList.value?.filter { it.balance!! > BigDecimal.ZERO }
                    // The destination side lists every wallet item, whatever its balance.
                    TO_REQUEST_KEY_OTC -> walletList.value
                    else -> walletList.value
                }


                // weight(1f) gives this column the height left under the app bar and spacer, so
                // the LazyColumn scrolls inside it instead of growing past the screen.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Nothing is drawn while the state is still null. An empty list after
                    // filtering draws an empty LazyColumn.
                    fiatList?.let{
                        LazyColumn(
                            modifier = Modifier
                                .weight(1f),
                            state = listState
                        ){
                            itemsIndexed(
                                items = it
                            ){index, item ->
                                ExchangerPairsCard(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one selectable row made of the coin image, the coin code and an optional badge. The
     * click handler inside it posts the fragment result.
     */
    @Composable
    fun ExchangerPairsCard(item: BalanceViewItem2) {
            Card(
                elevation = 0.dp,
                shape = RoundedCornerShape(16.dp),
                backgroundColor = ComposeAppTheme.colors.lawrence,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp)

            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(64.dp)
                        .wrapContentHeight(Alignment.CenterVertically)
                        .clickable {
                            // The result key is requestKey, so only the listener registered for
                            // that FROM or TO key receives the item. bundleOf throws
                            // IllegalArgumentException when a value's type cannot be stored in a
                            // Bundle, so BalanceViewItem2 must be a type Bundle accepts.
                            setFragmentResult (requestKey!!, bundleOf(PAIR_FIAT_CRYPTO_OBJ to item))
                            // The result is set before popping, so it is waiting for the caller's
                            // listener when that screen becomes active again.
                            findNavController().popBackStack()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // A fixed 16dp leading gap inside the card before the coin icon.
                    Spacer(modifier = Modifier
                        .width(16.dp)
                        .fillMaxHeight())

                    // CoinImage loads the URL from the coin's image() and shows coin_placeholder
                    // when that image is not available.
                    CoinImage(
                        iconUrl = item.wallet.coin.image(),
                        modifier = Modifier
                            .width(48.dp)
                            .height(48.dp),
                        placeholder = R.drawable.coin_placeholder
                    )

                    Text(
                        text = item.coinCode,
                        modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp),
                        color = ComposeAppTheme.colors.oz,

                        fontWeight = FontWeight.Bold
                        )
                    // The badge box is drawn only when badge is non-null and not blank. An empty
                    // or whitespace-only badge adds nothing to the row.
                    item.badge?.let { badge ->
                        if (badge.isNotBlank()) {
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(ComposeAppTheme.colors.jeremy),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = badge,
                                    color = ComposeAppTheme.colors.bran,
                                    style = ComposeAppTheme.typography.microSB,
                                    modifier = Modifier.padding(
                                        start = 4.dp,
                                        end = 4.dp,
                                        bottom = 1.dp,
                                    ),
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                }
            }
    }


    /**
     * The FROM and TO request keys select the filtering above. PAIR_FIAT_CRYPTO_OBJ is the Bundle
     * key under which the chosen item is returned.
     */
    companion object {
        const val FROM_REQUEST_KEY_OTC = "FROM_REQUEST_KEY_OTC"
        const val TO_REQUEST_KEY_OTC = "TO_REQUEST_KEY_OTC"
        const val PAIR_FIAT_CRYPTO_OBJ = "PairFiatCryptoObj"
        /**
         * requestKey lives in the companion object, so it is shared by every instance of this
         * fragment. Each onCreateView overwrites it with its own argument.
         */
        var requestKey: String? = null

        const val FROM_REQUEST_KEY_FIAT = "FROM_REQUEST_KEY_FIAT"
        const val TO_REQUEST_KEY_FIAT = "TO_REQUEST_KEY_FIAT"
    }
}
