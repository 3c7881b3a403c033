/*
 * Hosts a Compose screen for editing an exchange pair setting: picking the "from" and "to" tokens
 * and a payment method, then saving. Results from the token selector and the bank dialogs come
 * back through fragment result listeners, which forward them to PairViewModel. The screen redraws
 * from viewModel.uiState. The view model's one-shot LiveEvents send the user back: a failure shows
 * a message, a success posts UPDATED_SETTINGS and pops the screen, and a KYC event opens the web
 * KYC screen. The Save button leads the user through the missing choices one per click before the
 * view model's updateAd is called.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import io.taldano.core.getNavigationResult
import io.taldano.core.helpers.HudHelper
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.jaltato.ErrorConnectDialog
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.select.BankDialogFragment
import org.jaltato.wallet.jaltato.selectcoin.SelectTokenFragment
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.swap.approve.SwapApproveModule
import org.jaltato.wallet.modules.swap.ui.ApproveButton
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue

/**
 * Owns the view model and all navigation; the composable PairsScreen is a member, so its click
 * handlers can navigate and post events directly.
 */
class PairFragment : BaseFragment() {

    /**
     * Scoped to this fragment and built by PairModule.Factory, so it survives recomposition and
     * configuration changes for as long as the fragment lives.
     */
    internal val viewModel by viewModels<PairViewModel> { PairModule.Factory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // Ties the composition to the view lifecycle rather than the fragment. When the fragment
        // comes back from the back stack, its new view then gets a fresh composition.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        setContent {
            ComposeAppTheme {
                PairsScreen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Matches the request key that getFrom sends to the selector. The selector must put a
        // BalanceViewItem2 under PAIR_TOKEN_OBJ, because the !! throws when the value is absent.
        setFragmentResultListener(SelectTokenFragment.FROM_REQUEST_KEY_EXCHANGER) { requestKey: String, bundle: Bundle ->
            val token = bundle.getParcelable<BalanceViewItem2>(SelectTokenFragment.PAIR_TOKEN_OBJ)!!
            viewModel.setFromCoin(token)
        }

        // Same contract as the "from" listener, but the key is the one sent by getTo, so the token
        // lands on the "to" side.
        setFragmentResultListener(SelectTokenFragment.TO_REQUEST_KEY_EXCHANGER)
        { requestKey: String, bundle: Bundle ->
            val token = bundle.getParcelable<BalanceViewItem2>(SelectTokenFragment.PAIR_TOKEN_OBJ)!!
            viewModel.setToCoin(token)
        }

        setFragmentResultListener("EditBankCard")
        { _, bundle: Bundle ->
            val paymentMenthod = bundle.getParcelable<PaymentMethodObj>("EditBankCard")
            // Payments are reloaded on every result, even when the bundle carries no method. A
            // method is selected only when one was returned.
            viewModel.loadPayment()
            paymentMenthod?.let {
                viewModel.onEvent(PairEvent.Payment(it))
            }
        }

        // The key is the dialog's class name, used both as request key and bundle key. The chosen
        // PaymentMethod is required, because the !! throws without it.
        setFragmentResultListener(BankDialogFragment::class.java.name) { _, bundle ->
            val cardObj =
                bundle.getParcelable<PaymentMethod>(BankDialogFragment::class.java.name)!!
            viewModel.onEvent(PairEvent.PaymentValue(cardObj))
        }
        // Without the argument, setSettingsId is never called and the view model keeps its own
        // starting setting.
        if (arguments?.containsKey(SETTINGS_ID) == true)
            viewModel.setSettingsId(requireArguments().getInt(SETTINGS_ID))

        viewModel.getOnFailedLiveEvent().observe(viewLifecycleOwner) {
            HudHelper.showErrorMessage(requireView(), it)
        }

        // Only the first component of the event's value is passed on, under "settingId", so the
        // previous screen can refresh before this one is popped.
        viewModel.getOnSuccessfulLiveEvent().observe(viewLifecycleOwner) {
            setFragmentResult(UPDATED_SETTINGS, bundleOf("settingId" to it.first))
            findNavController().popBackStack()
        }

        // The event value is the KYC page URL, passed to the web KYC destination under "url".
        viewModel.getOnKvcLiveEvent().observe(viewLifecycleOwner) {
            val args = Bundle()
            args.putString(
                "url",
                it
            )
            findNavController().navigate(R.id.webKYCFragment, args)
        }
    }

    /**
     * The request key tells the selector which key to post its result under, and the listener in
     * onViewCreated picks it up.
     */
    fun getFrom() {
        val bundle = Bundle().apply {
            putString(
                "requestKey",
                SelectTokenFragment.FROM_REQUEST_KEY_EXCHANGER
            )
        }
        findNavController().navigate(R.id.selectTokenFragment, bundle)
    }

    fun getTo() {
        val bundle = Bundle().apply {
            putString(
                "requestKey",
                SelectTokenFragment.TO_REQUEST_KEY_EXCHANGER
            )
        }
        findNavController().navigate(R.id.selectTokenFragment, bundle)
    }

    @Composable
    fun PairsScreen() {
        // Click handlers below read state.value at click time, so they always see the latest
        // emitted state and not the value at composition.
        val state = viewModel.uiState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ComposeAppTheme.colors.tyler)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) lets the centred title take all the width the close button leaves.
                Text(
                    text = state.value.title,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                IconButton(
                    onClick = {
                        findNavController().popBackStack()
                    },
                    modifier = Modifier
                        .width(40.dp)
                        .height(40.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_delete_trans),
                        contentDescription = "close",
                        tint = ComposeAppTheme.colors.greyTrans
                    )
                }
            }
            val coroutineScope = rememberCoroutineScope()
            val listState = rememberLazyListState()

            // The weight makes the list fill the height between the header and the bottom buttons,
            // so the buttons stay pinned at the bottom.
            LazyColumn(Modifier.weight(1f), listState) {
                PairsScreenLazyColumnLambda(state, this@Column, 0, this@PairFragment).invoke(this)
            }

            // Save appears only once KYC is valid and the token is approved; otherwise the approve
            // and/or KYC buttons take its place.
            if (state.value.isValidKyc && state.value.isApprovedToken())
                DexButtonPrimaryBlue(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 15.dp, end = 24.dp, bottom = 30.dp),
                    text = getString(R.string.ManageAccount_Save),
                    onClick = {
                        when {
                            // Order matters. When both tokens are empty, the first click opens the
                            // "to" selector, and the next click opens the "from" selector.
                            state.value.setting.to?.ticker.isNullOrEmpty() -> {
                                getTo()
                            }

                            state.value.setting.from?.ticker.isNullOrEmpty() -> {
                                getFrom()
                            }

                            else -> {
                                // A payment method is needed when either side is fiat. For
                                // example, fiat to token with no method selected opens the payment
                                // dialog instead of saving.
                                val isPaymentMethodRequired =
                                    state.value.setting.from?.isFiat() == true || state.value.setting.to?.isFiat() == true
                                if (isPaymentMethodRequired && state.value.setting.paymentMethod == null) {
                                    viewModel.onEvent(PairEvent.DialogPaymentShow)
                                } else if (state.value.errors()
                                        .isNotEmpty()
                                ) {
                                    // PairsScreenScrollToError is launched in the composition's scope, which
                                    // is cancelled when PairsScreen leaves composition.
                                    coroutineScope.launch {
                                        // Scrolls the list to the first field with an error
                                        // instead of saving. The rest of the state is left
                                        // unchanged.
                                        PairsScreenScrollToError(listState, state).invoke(this)
                                    }
                                } else {
                                    viewModel.updateAd()
                                }
                            }
                        }
                    },
                    enabled = !state.value.isRefresh

                )
            // Shown whenever the token is not approved, whatever the KYC state, so it can appear
            // together with the KYC button.
            if (!state.value.isApprovedToken()) {
                ApproveButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 15.dp, end = 24.dp, bottom = 30.dp),
                    text = stringResource(id = R.string.approve),
                    onClick = {

                        findNavController().getNavigationResult("approve") {
                            // The listener is registered before navigating, so the approve
                            // screen's "approve" result is received when the user returns.
                            PairsScreenApproveListener(this@PairFragment, state).invoke(it)
                        }

                        val params =
                            SwapApproveModule.prepareParams(viewModel.approveData(state.value.setting.to!!))
                        params.putString(
                            "sendEntryPointDestIdKey",
                            "2131296331"
                        )
                        findNavController().slideFromBottom(
                            R.id.swapApproveFragment,
                            params
                        )
                    },
                    enabled = state.value.approveEnabled,
                    isLoading = !state.value.approveEnabled

                )
            }
            //if kyc not passed
            if (!state.value.isValidKyc) {
                // Asks the view model to start KYC, and the resulting URL comes back through
                // getOnKvcLiveEvent.
                DexButtonPrimaryBlue(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 15.dp, end = 24.dp, bottom = 30.dp),
                    text = getString(R.string.kyc_required_start_kyc),
                    onClick = {
                        viewModel.onEvent(PairEvent.InitKvc)
                    }

                )
            }
        }
        // Drawn after the Column, so it overlays the whole screen. Retry restarts the exchanger
        // connection, and cancel leaves the screen.
        if (state.value.showErrorConnectDialog) {
            ErrorConnectDialog(
                onRateClick = { viewModel.startDexExchanger() },
                onCancelClick = { findNavController().popBackStack() }
            )
        }
    }

    @Preview
    @Composable
    private fun ScanSheetPreview() {
        ComposeAppTheme {
            PairsScreen()
        }
    }

    companion object {
        /**
         * Argument key for the setting to edit; it is read in onViewCreated.
         */
        const val SETTINGS_ID = "SETTINGS_ID"
        const val NEW_PAIR = -1
        /**
         * Result key posted on a successful save, with the setting id under "settingId".
         */
        const val UPDATED_SETTINGS = "UPDATED_SETTINGS"
        val REQUEST_KEY = PairFragment::class.java.name
    }
}
