/*
 * Hosts the Exzi OTC order screen in a ComposeView driven by ExziOtcProviderViewModel. The pair
 * from the navigation arguments is posted to the view model once. Whenever the pair changes, an
 * observer sends the current positive from amount, or otherwise the one passed in, so an order is
 * made for that pair. Token pickers answer through fragment results, and the from and to rows pass
 * edits to listeners built with the same number regex. Once the order is valid, the screen shows
 * the deposit amount and address, and the pay button calls proofDeposit, whose outcome comes back
 * as failure and success events.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.body_grey
import org.jaltato.wallet.ui.compose.components.headline2_leah

/**
 * Exzi OTC order (R.id.exziOtcProviderFragment, from the OTC provider list with
 * {exchangerObj, pairsExchangerObj, amountFrom}): a from or to amount creates the order, whose
 * deposit amount and address are shown; "Pay the deposit" sends it and reports the transaction.
 */
class ExziOtcProviderFragment : BaseFragment() {

    /**
     * Built by ExziOtcModule.Factory and scoped to this fragment. It is internal rather than
     * private, so helpers that receive this fragment can reach it.
     */
    internal val viewModel: ExziOtcProviderViewModel by viewModels { ExziOtcModule.Factory() }

    /**
     * Used with matches(), so the whole text must fit: digits with at most one dot, including the
     * empty string. "0.25" passes, but "0,25" does not.
     */
    private val numberRegex = "\\d*[.]?\\d*".toRegex()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pair is seeded only on first creation, so a recreated fragment does not post it
        // again.
        if (savedInstanceState == null) {
            arguments?.getParcelable<PairsExchangerObj>("pairsExchangerObj")?.let { viewModel.setPairsExchangerObj(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                ExziOtcProviderScreen(findNavController())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The token pickers answer under the request key they were opened with, the coin under
        // "PairFiatCryptoObj".
        setFragmentResultListener("FROM_REQUEST_KEY_OTC") { _, bundle ->
            bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")?.let { viewModel.setFromOtcExchangerItem(it) }
        }
        setFragmentResultListener("TO_REQUEST_KEY_OTC") { _, bundle ->
            bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")?.let { viewModel.setToOtcExchangerItem(it) }
        }

        // The pair is posted, so the amount (at first the one the list sent) makes the order once
        // the pair is there, and again for a new pair.
        val amountFrom = arguments?.getString("amountFrom")
        // Runs for the current pair as soon as it is observed, and again for each new pair.
        viewModel.pairsExchangerObj.observe(viewLifecycleOwner, ObserverAdapter { pair ->
            val amount = viewModel.fromValue.value.takeIf { it.double() > 0.0 }?.string() ?: amountFrom
            // No order is attempted without a pair, with an empty amount, or with text the regex
            // rejects.
            if (pair != null && !amount.isNullOrEmpty() && numberRegex.matches(amount)) {
                viewModel.setFromValue(amount)
            }
        })

        // Errors are shown at the top of the screen.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessageTop(requireView(), it)
        }
        // The event's value goes into the success text, and the screen stays open.
        viewModel.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showSuccessMessage(requireView(), getString(R.string.exzi_deposit_sent, it))
        }
    }

    @Composable
    fun ExziOtcProviderScreen(navController: NavController) {
        val exchangerState = viewModel.pairsExchangerObj.observeAsState()
        val orderState = viewModel.exchangerObj.observeAsState()
        val refreshingState = viewModel.isRefreshing.observeAsState()
        // remember only holds the view model's objects across recompositions; the rows read and
        // update them through these references.
        val fromAmount = remember { viewModel.fromValue }
        val toAmount = remember { viewModel.toValue }
        val fromError = remember { viewModel.fromError }
        val toError = remember { viewModel.toError }
        // Read on each composition, so the deposit line and the pay button change state together.
        val isValidOrder = viewModel.isValidOrder.value

        ComposeAppTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeAppTheme.colors.tyler)
            ) {
                AppBar(
                    title = TranslatableString.ResString(R.string.exzi_title),
                    navigationIcon = { DecentralizedCreateOrderScreenIconButton(navController).Content() },
                )
                // weight(1f) gives the list the space left over, which keeps the pay button at the
                // bottom.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp)
                ) {
                    item {
                        with(ChoiceOfTokensContentFromItem(this@ExziOtcProviderFragment, navController, exchangerState, fromAmount, fromError)) { Content() }
                    }
                    item {
                        with(ChoiceOfTokensContentSwitcherItem(this@ExziOtcProviderFragment, exchangerState, refreshingState)) { Content() }
                    }
                    item {
                        with(ChoiceOfTokensContentToItem(this@ExziOtcProviderFragment, navController, exchangerState, toAmount, toError)) { Content() }
                    }
                    // The order's deposit: what to send, and where.
                    val order = orderState.value?.data?.order
                    // The deposit line appears only for a valid order that carries order data.
                    if (isValidOrder && order != null) {
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                            // Missing fields print as empty strings, and the coin shown is the
                            // from wallet's code.
                            body_grey(
                                text = stringResource(
                                    R.string.exzi_deposit,
                                    order.amountToDeposit ?: "",
                                    exchangerState.value?.from?.wallet?.coin?.code ?: "",
                                    order.depositDestination?.address ?: ""
                                )
                            )
                        }
                    }
                }
                // Disabled for an invalid order and while isRefreshing is true. A null refresh
                // state counts as not refreshing.
                DexButtonPrimaryBlue(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    text = stringResource(R.string.exzi_pay_deposit),
                    onClick = { viewModel.proofDeposit() },
                    enabled = isValidOrder && refreshingState.value != true,
                )
            }
        }
    }

    /**
     * Binds the from coin to TokenItem with its own picker opener and value listener.
     */
    @Composable
    fun TokenItemFrom(exchanger: PairsExchangerObj?, amount: String, error: Boolean, navController: NavController) {
        TokenItem(
            exchanger?.from,
            amount,
            error,
            TokenItemFromOpenSelector(navController),
            TokenItemFromValueListener(numberRegex, this)
        )
    }

    /**
     * Same as TokenItemFrom, for the to coin.
     */
    @Composable
    fun TokenItemTo(exchanger: PairsExchangerObj?, amount: String, error: Boolean, navController: NavController) {
        TokenItem(
            exchanger?.to,
            amount,
            error,
            TokenItemToOpenSelector(navController),
            TokenItemToValueListener(numberRegex, this)
        )
    }

    /** A coin of the pair (tapping it opens the picker) and its amount. */
    @Composable
    private fun TokenItem(
        item: BalanceViewItem2?,
        amount: String,
        error: Boolean,
        openSelector: () -> Unit,
        onValueChange: (String) -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            headline2_leah(
                text = item?.wallet?.coin?.code ?: stringResource(R.string.exzi_select_coin),
                modifier = Modifier
                    .clickable(onClick = openSelector)
                    .width(96.dp)
            )
            // An amount of exactly "0" shows as an empty field, so the user can type without
            // deleting it first. Other zero forms such as "0.0" are shown as they are.
            OutlinedTextField(
                value = if (amount == "0") "" else amount,
                onValueChange = onValueChange,
                isError = error,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.weight(1f)
            )
        }
    }

    /**
     * Shows a spinner while the order is refreshing, otherwise the you-get label with the to coin
     * code.
     */
    @Composable
    fun Switcher(exchanger: PairsExchangerObj?, isRefreshing: Boolean) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isRefreshing) {
                CircularProgressIndicator(modifier = Modifier.padding(4.dp))
            } else {
                body_grey(text = stringResource(R.string.exzi_you_get, exchanger?.to?.wallet?.coin?.code ?: ""))
            }
        }
    }
}
