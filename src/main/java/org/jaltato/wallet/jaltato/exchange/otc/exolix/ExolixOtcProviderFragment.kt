/*
 * Hosts the Exolix exchange screen in a ComposeView whose state lives in
 * ExolixOtcProviderViewModel. Navigation arguments seed the view model once, token pickers return
 * their choice through fragment results, and each amount edit goes to a from or to handler. The
 * field the user typed in shows the local input, and the other field shows the view model's quote,
 * so only one field holds typed text at a time. A paid exchange shows a success message and pops
 * back, while failures are shown as error messages.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.exchange.otc.exolix.ExolixSelectOtcTokenFragment.Companion.FROM_REQUEST_KEY_OTC
import org.jaltato.wallet.jaltato.exchange.otc.exolix.ExolixSelectOtcTokenFragment.Companion.PAIR_FIAT_CRYPTO_OBJ
import org.jaltato.wallet.jaltato.exchange.otc.exolix.ExolixSelectOtcTokenFragment.Companion.TO_REQUEST_KEY_OTC
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow

/**
 * Exolix fixed-rate exchange: the pair and the amount to send (or to receive) are quoted by
 * Exolix; Exchange creates the exchange and pays its deposit address from the from wallet.
 * Arguments: "pairsExchangerObj" (PairsExchangerObj), "amountFrom" (String?), "p2p" (Boolean).
 */
class ExolixOtcProviderFragment : BaseFragment() {

    /**
     * The view model is created through ExolixOtcModule.Factory and scoped to this fragment, so it
     * outlives configuration changes.
     */
    val viewModel: ExolixOtcProviderViewModel by viewModels { ExolixOtcModule.Factory() }

    /**
     * Accepts digits with one dot or one comma as separator, and also the empty string: "0,5" and
     * "0.5" both match, while "1.2,3" does not.
     */
    private val numberRegex = Regex("^\\d*[.,]?\\d*$")

    /** What the user typed, and in which field; the quote fills the other one. */
    private val input = mutableStateOf("")
    /**
     * True while the you-pay field holds the typed text. False moves the typed text to the you-get
     * field.
     */
    private val typedFrom = mutableStateOf(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners are registered in onCreate, so a choice made in a picker reaches the view
        // model when this fragment is started again. A result without the parcelable is ignored.
        setFragmentResultListener(FROM_REQUEST_KEY_OTC) { _, bundle ->
            bundle.getParcelable<BalanceViewItem2>(PAIR_FIAT_CRYPTO_OBJ)?.let { viewModel.setFromOtcExchangerItem(it) }
        }
        setFragmentResultListener(TO_REQUEST_KEY_OTC) { _, bundle ->
            bundle.getParcelable<BalanceViewItem2>(PAIR_FIAT_CRYPTO_OBJ)?.let { viewModel.setToOtcExchangerItem(it) }
        }
        // Arguments seed the view model only on first creation, so a recreated fragment does not
        // push them again.
        if (savedInstanceState == null) {
            viewModel.setFromP2P(arguments?.getBoolean("p2p") ?: false)
            arguments?.getParcelable<PairsExchangerObj>("pairsExchangerObj")?.let { viewModel.setPairsExchangerObj(it) }
            // An empty amount is skipped. A non-empty amount fills the input and goes to the from
            // side; typedFrom is already true, so the you-pay field shows it.
            arguments?.getString("amountFrom")?.takeIf { it.isNotEmpty() }?.let {
                input.value = it
                viewModel.setFromValue(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposing with the view lifecycle keeps the composition from outliving the view when
            // the fragment goes to the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent { ExolixOtcProviderScreen(findNavController()) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers use viewLifecycleOwner, so they stop with the view and are attached again
        // when the view is recreated.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) { HudHelper.showErrorMessage(view, it) }
        viewModel.exchangeSendExolixTxObj.observe(viewLifecycleOwner) {
            // Puts the emitted value into the success text, then leaves the screen.
            HudHelper.showSuccessMessage(view, getString(R.string.exolix_exchange_paid, it))
            findNavController().popBackStack()
        }
    }

    @Composable
    private fun ExolixOtcProviderScreen(navController: NavController) {
        val pair = viewModel.pairsExchangerObj.observeAsState()
        val rates = viewModel.exchangerObj.observeAsState()
        ComposeAppTheme {
            Column(modifier = Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.ResString(R.string.exolix),
                    navigationIcon = { IconButton(onClick = PopBackStackClick(navController)) { exolixOtcProviderBackIcon() } }
                )
                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    Text(
                        text = pair.value?.from?.let { "${it.coinCode} · ${it.balance.toPlainString()}" }
                            ?: getString(R.string.select_token),
                        color = ComposeAppTheme.colors.leah,
                        modifier = Modifier.fillMaxWidth().clickable(onClick = OpenTokenSelectFrom(navController)).padding(vertical = 12.dp)
                    )
                    // Shows the typed text when this side holds it, otherwise the quote's
                    // fromAmount. toBigDecimal().toPlainString() avoids exponent form, so a quote
                    // of 1.0E-5 shows as 0.000010. Each edit is stored and marks this side as
                    // typed before the handler gets it, so the other field switches to the quote.
                    OutlinedTextField(
                        value = if (typedFrom.value) input.value else rates.value?.fromAmount?.toBigDecimal()?.toPlainString() ?: "",
                        onValueChange = { input.value = it; typedFrom.value = true; FromAmountInputHandler(numberRegex, this@ExolixOtcProviderFragment)(it) },
                        label = { Text(getString(R.string.you_pay)) },
                        isError = viewModel.fromError.value,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Text(
                        text = pair.value?.to?.coinCode ?: getString(R.string.select_token),
                        color = ComposeAppTheme.colors.leah,
                        modifier = Modifier.fillMaxWidth().clickable(onClick = OpenTokenSelectTo(navController)).padding(vertical = 12.dp)
                    )
                    // Mirrors the you-pay field. Typing here sets typedFrom to false, so you-pay
                    // shows the quote's fromAmount and this field shows the typed text.
                    OutlinedTextField(
                        value = if (!typedFrom.value) input.value else rates.value?.toAmount?.toBigDecimal()?.toPlainString() ?: "",
                        onValueChange = { input.value = it; typedFrom.value = false; ToAmountInputHandler(numberRegex, this@ExolixOtcProviderFragment)(it) },
                        label = { Text(getString(R.string.you_get)) },
                        isError = viewModel.toError.value,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The price line appears only when the view model has one.
                    viewModel.priceValue.value?.let { Text(text = it, color = ComposeAppTheme.colors.grey) }
                    // The minimum comes from the quote and is labelled with the from coin.
                    rates.value?.minAmount?.let {
                        Text(
                            text = getString(R.string.exolix_minimum, it.toBigDecimal().toPlainString(), pair.value?.from?.coinCode ?: ""),
                            color = ComposeAppTheme.colors.grey
                        )
                    }
                    // A quote message is shown in the error colour.
                    rates.value?.message?.let { Text(text = it, color = ComposeAppTheme.colors.lucian) }
                    Spacer(modifier = Modifier.height(24.dp))
                    // The button is enabled only while the view model reports a valid order.
                    // Tapping it starts sendExolixTx, whose outcome arrives through the observers
                    // in onViewCreated.
                    ButtonPrimaryYellow(
                        modifier = Modifier.fillMaxWidth(),
                        title = getString(R.string.exchange),
                        onClick = { viewModel.sendExolixTx() },
                        enabled = viewModel.isValidOrder.value
                    )
                }
            }
        }
    }
}
