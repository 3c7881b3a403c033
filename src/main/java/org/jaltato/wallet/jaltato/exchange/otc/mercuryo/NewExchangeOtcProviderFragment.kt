/*
 * Renders one Compose screen whose state lives in NewExchangeOtcProviderViewModel. The fragment
 * only feeds that ViewModel, with arguments on the first start and picker results under four
 * request keys, and reacts to its LiveData. The starting amount waits in fromValueObj until
 * setFrom finds the pair, the email and the amount together, and then moves it into the quoted
 * amount. Two values act as one-shot events: the KYC URL in verifyKvcObj and the created order in
 * createObj, each set back to null as it is handled. Composables read state through observeAsState
 * or remembered ViewModel holders, and a picked card ends the flow by calling createOrder.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.foundation.Image
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.RatesObj
import org.jaltato.wallet.jaltato.exchange.otc.ui.DialogBankCard
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.body_grey_a
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The Mercuryo card buy/sell screen (R.id.newExchangeOtcProviderFragment). Arguments:
 * "pairsExchangerObj" (PairsExchangerObj), "exchangerObj" (RatesObj, optional), "amountFrom"
 * (String) and "email" (String). Either amount is quoted by Mercuryo; Confirm checks the user's
 * KYC (an incomplete one opens the verification page), then the card picked in the bank-card
 * dialog gets an order whose checkout page opens in WebOtcFragment. The switcher hands the pair
 * back to the exchange tab under PROVIDER_KEY.
 */
class NewExchangeOtcProviderFragment : BaseFragment() {

    /**
     * Keys of the result bundle that Switcher posts; the exchange tab must read the same strings.
     */
    companion object {
        val PAIR_TOKEN_OTC_OBJ = "PairExchangerObj"
        val TO_VALUE_OTC = "ToValue"
        val PROVIDER_KEY = "ProviderOTC"
    }

    /**
     * The ViewModel is scoped to the fragment, so it outlives view recreation and configuration
     * changes. The factory gives each new ViewModel its own OtcNetworkManager.
     */
    val viewModel: NewExchangeOtcProviderViewModel by viewModels { NewCreateOtcOrderModule.Factory() }

    /**
     * Allows digits with at most one dot: "12.5", ".5" and "" fit the whole pattern, "1.2.3" does
     * not. Both amount filters share it.
     */
    private val numberRegex = Regex("[\\d]*[.]?[\\d]*")

    /**
     * Card id from the last pick in the bank-card dialog.
     */
    private var selectedCardId: String? = null

    /**
     * The result listeners are registered in onCreate, so they exist before a picker returns.
     * FragmentManager delivers a stored result once this fragment is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The OTC and FIAT keys feed the same setters.
        listOf("FROM_REQUEST_KEY_OTC", "FROM_REQUEST_KEY_FIAT").forEach { key ->
            setFragmentResultListener(key) { _, bundle ->
                bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")?.let { viewModel.setFromOtcExchangerItem(it) }
            }
        }
        // Same pattern for the "to" side. A bundle without "PairFiatCryptoObj" changes nothing.
        listOf("TO_REQUEST_KEY_OTC", "TO_REQUEST_KEY_FIAT").forEach { key ->
            setFragmentResultListener(key) { _, bundle ->
                bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")?.let { viewModel.setToOtcExchangerItem(it) }
            }
        }
        // Arguments seed the ViewModel only on a fresh start. After a configuration change the
        // ViewModel's current values, including the user's edits, are kept.
        if (savedInstanceState == null) {
            arguments?.getParcelable<PairsExchangerObj>("pairsExchangerObj")?.let { viewModel.setPairsExchangerObj(it) }
            arguments?.getParcelable<RatesObj>("exchangerObj")?.let { viewModel.setExchangerObj(it) }
            // The amount goes into the staging value fromValueObj, not into the quoted amount.
            // setFrom moves it across once the pair and the email are also known.
            arguments?.getString("amountFrom")?.let { viewModel.setFromValueObj(it) }
            arguments?.getString("email")?.let { viewModel.setEmailObj(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view lifecycle. A fragment kept on the back
            // stack releases it and builds a new one when its view returns.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent { DecentralizedCreateOrderScreen(findNavController()) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they detach with the view and are not added twice
        // when it is recreated.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) { HudHelper.showErrorMessage(view, it) }
        viewModel.pairsExchangerObj.observe(viewLifecycleOwner) { setFrom() }
        viewModel.fromValueObj.observe(viewLifecycleOwner) { setFrom() }
        viewModel.emailObj.observe(viewLifecycleOwner) { email ->
            setFrom()
            // A known email also requests the user's cards; the footer and the bank-card dialog
            // show cardsObj.
            email?.let { viewModel.cards(it) }
        }
        // An incomplete KYC opens the verification page outside the app.
        viewModel.verifyKvcObj.observe(viewLifecycleOwner) { url ->
            if (url != null) {
                // The value is cleared before launching because LiveData replays its last value to
                // a new observer, so a recreated view would open the page again. Setting null
                // fires this observer once more, and the null check ends that call. All spaces are
                // stripped from the URL before parsing.
                viewModel.verifyKvcObj.value = null
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(" ", ""))))
            }
        }
        // The order's checkout page (card payment) opens in the web checkout.
        viewModel.createObj.observe(viewLifecycleOwner) { created ->
            val url = created?.data?.redirect_url ?: return@observe
            // Cleared for the same replay reason, so coming back from the checkout does not
            // navigate to it again. Setting null re-fires this observer, and the ?: return ends
            // that call.
            viewModel.createObj.value = null
            // fromCoin is null when no source coin is set. fromValue is the amount text as typed
            // or quoted.
            findNavController().navigate(
                R.id.webOtcFragment,
                bundleOf(
                    "url" to url.replace(" ", ""),
                    "fromCoin" to viewModel.pairsExchangerObj.value?.from,
                    "fromValue" to viewModel.fromValue.value
                )
            )
        }
    }

    /**
     * Quotes the passed-in amount once the pair, the email and the amount are all set; any of the
     * three may arrive last. The amount is used once, then cleared so later updates keep the user's entry.
     */
    private fun setFrom() {
        // Example: the pair is known, the amount is "100" and the email is still null, so nothing
        // happens. When the email arrives, setFromValue("100") runs and the staging value becomes
        // "". That reset fires the fromValueObj observer again, which now sees an empty amount and
        // stops.
        val amount = viewModel.fromValueObj.value
        if (viewModel.pairsExchangerObj.value != null && viewModel.emailObj.value != null && !amount.isNullOrEmpty()) {
            viewModel.setFromValue(amount)
            viewModel.setFromValueObj("")
        }
    }

    /** The address the bought coin goes to, or the sold coin comes from. */
    private fun cryptoAddress(pair: PairsExchangerObj): String {
        // The non-fiat side holds the coin: USD to BTC picks BTC, and BTC to USD picks BTC as
        // well. With from unset, the null from is picked and the result is "".
        val crypto = (if (pair.from?.isFiat == true) pair.to else pair.from) ?: return ""
        // coinInfo is read only when isInitializedCoinInfo is true. Otherwise the wallet's receive
        // adapter gives the address, or "" when there is no adapter.
        if (crypto.isInitializedCoinInfo) return crypto.coinInfo.coinReceiveAddress
        return App.adapterManager.getReceiveAdapterForWallet(crypto.wallet)?.receiveAddress ?: ""
    }

    @Composable
    private fun DecentralizedCreateOrderScreen(navController: NavController) {
        ComposeAppTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeAppTheme.colors.tyler)
            ) {
                // DecentralizedCreateOrderBackButton returns a composable, which the trailing ()
                // invokes in place as the navigation icon.
                AppBar(
                    title = TranslatableString.ResString(R.string.transfer_amount),
                    navigationIcon = { DecentralizedCreateOrderBackButton(navController)() }
                )
                ChoiceOfTokensContent(navController)
            }
        }
    }

    @Composable
    private fun ChoiceOfTokensContent(navController: NavController) {
        // observeAsState turns each LiveData into Compose state that starts from the LiveData's
        // current value, so each new value recomposes this content.
        val isRefreshing = viewModel.isRefreshing.observeAsState()
        val pairsExchanger = viewModel.pairsExchangerObj.observeAsState()
        val exchangerInfo = viewModel.exchangerObj.observeAsState()
        val cards = viewModel.cardsObj.observeAsState()
        // remember keeps the ViewModel's own holders, not copies. Writes such as dialogCard.value
        // = false therefore go straight to the ViewModel.
        val fromAmount = remember { viewModel.fromValue }
        val toAmount = remember { viewModel.toValue }
        val fromError = remember { viewModel.fromError }
        val toError = remember { viewModel.toError }
        val fee = remember { viewModel.fee }
        val dialogCard = remember { viewModel.dialogCard }

        Column {
            // weight(1f) gives the list the height left after the button, which stays at the
            // bottom.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
            ) {
                // Each helper returns a function that is called with the item's LazyItemScope
                // (this). The items run from the pay side to the switcher, the get side and the
                // provider info.
                item { ChoiceOfTokensContentFromItem(this@NewExchangeOtcProviderFragment, navController, pairsExchanger, fromAmount, fromError, cards)(this) }
                item { ChoiceOfTokensContentSwitcher(this@NewExchangeOtcProviderFragment, pairsExchanger, isRefreshing)(this) }
                item { ChoiceOfTokensContentToItem(this@NewExchangeOtcProviderFragment, navController, pairsExchanger, toAmount, toError, cards)(this) }
                item { ChoiceOfTokensContentProviderInfo(this@NewExchangeOtcProviderFragment, exchangerInfo, pairsExchanger, fee)(this) }
            }
            // Confirm sends the user-data request only when an email is known. The button is
            // disabled while a quote refreshes or while isValidOrder is false; a null refresh
            // state counts as idle.
            DexButtonPrimaryBlue(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 24.dp),
                text = getString(R.string.Swap_Confirmation),
                onClick = { viewModel.emailObj.value?.let { viewModel.userData(it) } },
                enabled = viewModel.isValidOrder.value && isRefreshing.value != true
            )
        }

        // A complete KYC opens the card dialog; a picked card ("" is "no selection") gets the
        // order for the last quote.
        if (dialogCard.value) {
            // Dismiss goes through ChoiceOfTokensContentDialogToggle with the same state. A pick
            // closes the dialog first, then places an order only when the card id, the source
            // coin, the email and the quote's trxToken are all present; otherwise it just closes.
            DialogBankCard(
                cards.value,
                onDismiss = ChoiceOfTokensContentDialogToggle(dialogCard),
                onSelectCard = { cardId ->
                    dialogCard.value = false
                    selectedCardId = cardId
                    val pair = pairsExchanger.value
                    val email = viewModel.emailObj.value
                    val trxToken = exchangerInfo.value?.data?.trxToken
                    if (cardId.isNotEmpty() && pair?.from != null && email != null && trxToken != null) {
                        // The address comes from cryptoAddress for the crypto side. The side comes
                        // from the source coin, which was null-checked just above.
                        viewModel.createOrder(cryptoAddress(pair), cardId, email, pair.from!!.side(), trxToken)
                    }
                }
            )
        }
    }

    /** The "You pay" card: the coin (a tap opens the picker), the amount and the balance or card. */
    @Composable
    fun TokenItemFrom(
        exchanger: PairsExchangerObj?,
        fromAmountState: String,
        fromErrorState: Boolean,
        cardsState: CardsObj?,
        navController: NavController
    ) {
        // rememberUpdatedState gives the click handler a state that always holds the latest "to"
        // item, so a tap after the pair changes sees the current one.
        val toBalance = rememberUpdatedState(exchanger?.to)
        // Here this is the fragment, passed to the number filter together with numberRegex.
        TokenItem(
            getString(R.string.TransactionInfo_YouPay),
            exchanger?.from,
            fromAmountState,
            fromErrorState,
            cardsState,
            TokenItemFromBalanceClick(navController, toBalance),
            TokenItemFromNumberFilter(numberRegex, this)
        )
    }

    /** The "You get" card, the same as "You pay" for the other side. */
    @Composable
    fun TokenItemTo(
        exchanger: PairsExchangerObj?,
        toAmountState: String,
        toErrorState: Boolean,
        cardsState: CardsObj?,
        navController: NavController
    ) {
        // Mirror of TokenItemFrom: the tap handler sees the latest "from" item, and the card shows
        // the "to" coin.
        val fromBalance = rememberUpdatedState(exchanger?.from)
        TokenItem(
            getString(R.string.TransactionInfo_YouGet),
            exchanger?.to,
            toAmountState,
            toErrorState,
            cardsState,
            TokenItemToBalanceClick(navController, fromBalance),
            TokenItemToNumberFilter(numberRegex, this)
        )
    }

    /**
     * Shared card layout: the coin row opens the picker through onSelect, and every edit of the
     * amount field goes to onAmount, which decides what is kept.
     */
    @Composable
    private fun TokenItem(
        title: String,
        item: BalanceViewItem2?,
        amount: String,
        error: Boolean,
        cards: CardsObj?,
        onSelect: () -> Unit,
        onAmount: (String) -> Unit
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        subhead2_grey(title, modifier = Modifier.padding(horizontal = 10.dp), maxLines = 1)
        // Shows the select_token text while no coin is set. The whole row is the tap target.
        Text(
            text = item?.coinCode ?: getString(R.string.select_token),
            color = ComposeAppTheme.colors.leah,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onSelect)
                .padding(horizontal = 10.dp, vertical = 12.dp)
        )
        // The field shows amount as given and changes only when the caller's state changes after
        // onAmount.
        OutlinedTextField(
            value = amount,
            onValueChange = onAmount,
            label = { Text(title) },
            isError = error,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
        // A fiat side is paid with a card: the first of the user's cards is shown.
        val footer = if (item?.isFiat == true) {
            "${getString(R.string.bank)}: ${cards?.data?.firstOrNull()?.cardNumber ?: getString(R.string.no_card)}"
        } else {
            "${getString(R.string.Balance_Title)}: ${item?.balance?.toPlainString() ?: "0.00"} ${item?.coinCode ?: ""}"
        }
        // Example: a BTC balance of 1E-8 prints as 0.00000001 because of toPlainString. A missing
        // item prints 0.00 with no coin code, and a fiat side without cards shows the no_card
        // text.
        body_grey_a(footer, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
    }

    /**
     * The switch: hands the pair and the "to" amount back to the exchange tab (which swaps them)
     * and leaves; shown inactive while a quote is being refreshed or no pair is set.
     */
    @Composable
    fun Switcher(exchanger: PairsExchangerObj?, isRefreshing: Boolean) {
        // Refreshing is checked first, so the spinner replaces the switch even when both sides are
        // set.
        Spacer(modifier = Modifier.height(10.dp))
        Row(modifier = Modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) {
            when {
                isRefreshing -> CircularProgressIndicator(modifier = Modifier.size(40.dp))
                // Only a pair with both sides set gets the clickable switch; otherwise the
                // inactive icon has no click.
                exchanger?.from != null && exchanger.to != null -> Image(
                    painter = painterResource(R.drawable.ic_tokens_switcher),
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clickable {
                            // The result is posted before popBackStack, so FragmentManager holds
                            // it for the PROVIDER_KEY listener. The values are read from the
                            // ViewModel at tap time, not from the exchanger parameter.
                            setFragmentResult(
                                PROVIDER_KEY,
                                bundleOf(
                                    PAIR_TOKEN_OTC_OBJ to viewModel.pairsExchangerObj.value,
                                    TO_VALUE_OTC to viewModel.toValue.value
                                )
                            )
                            findNavController().popBackStack()
                        }
                )
                else -> Image(
                    painter = painterResource(R.drawable.ic_tokens_switcher_off),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
            }
        }
    }

    /** Provider, rate, fee and the fiat side's limits of the last quote. */
    @Composable
    fun ProviderInfo(exchangerInfo: RatesObj?, exchanger: PairsExchangerObj?, fee: String) {
        // Limits come from the map entry keyed by the quote's fiat currency.
        val data = exchangerInfo?.data
        val fiat = data?.fiatCurrency ?: ""
        val limits = data?.limits?.currenciesLimits?.get(fiat)
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp)) {
            InfoRow(getString(R.string.provider), "Mercuryo")
            // Example: currency "BTC", rate 30000 and fiat "USD" give "1 BTC = 30000 USD". A quote
            // with no rate gets no row.
            data?.rate?.let { InfoRow(getString(R.string.price), "1 ${data.currency ?: ""} = $it $fiat") }
            // The fee row needs a quote and is hidden when fee is the text "null".
            if (data != null && fee != "null") InfoRow(getString(R.string.transfer_fee), "$fee $fiat")
            // The minimum and maximum rows appear only when the limits entry has them.
            limits?.min?.let { InfoRow(getString(R.string.minimum_payment), "$it $fiat") }
            limits?.max?.let { InfoRow(getString(R.string.maximum_payment), "$it $fiat") }
        }
    }

    @Composable
    private fun InfoRow(label: String, value: String) {
        // The weighted spacer pushes the value to the row's right edge.
        Row(modifier = Modifier.padding(vertical = 3.dp)) {
            body_grey_a(label)
            Spacer(modifier = Modifier.weight(1f))
            body_grey_a(value)
        }
    }
}
