/*
 * Builds the screen where a user enters an amount for a peer-to-peer exchange with one chosen
 * provider, then approves an allowance, starts an identity check or goes on to create the order.
 * The fragment copies the pair, provider, amount text and identity record from its arguments into
 * NewExchangeProviderViewModel. It then hosts a Compose tree whose cards read the view model's
 * states and send user input back through setFromValue, setToValue, clientSlippage and
 * setBankCard. Live events from the view model drive navigation to the chat screen and the error
 * and warning banners. The view model is started and stopped with the fragment, and the BEP20
 * approval step leaves the screen and returns, so the typed amount is saved into the fragment
 * arguments before leaving.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.taldano.core.getNavigationResult
import io.taldano.core.helpers.HudHelper
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.jaltato.ErrorConnectDialog
import org.jaltato.wallet.jaltato.entities.KeyboardHelper
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.modules.swap.approve.SwapApproveModule
import org.jaltato.wallet.modules.swap.ui.ApproveButton
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryRedText
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.body_grey
import org.jaltato.wallet.ui.compose.components.body_white
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * Beyond the view model, the fragment keeps no state of its own; the rest lives in local Compose
 * state. Every composable here is a member, so each can reach viewModel, getString, requireView
 * and findNavController directly without having them passed in.
 */
class NewExchangeProviderFragment : BaseFragment() {
    /**
     * Keys for the result that Switcher posts, plus accessors for Compose state objects. A read
     * through one of these helpers inside a composable still subscribes that composable to the
     * state, because Compose tracks the .value read itself and not the place where it happens.
     */
    companion object {
        /**
         * Bundle key under which Switcher stores the selected PairsExchangerObj.
         */
        val PAIR_TOKEN_OBJ = "PairExchangerObj"
        /**
         * Bundle key for the target amount, stored as the text that NumberWrapper.displayAll
         * produces and not as a number.
         */
        val TO_VALUE = "ToValue"
        /**
         * Request key of the fragment result set by Switcher. A listener registered under this key
         * receives the bundle built from PAIR_TOKEN_OBJ and TO_VALUE.
         */
        val PROVIDER_KEY = "Provider"

        // Small helpers that read the current value of Compose state objects
        // used by the token choice content.


        @JvmStatic
        internal fun readTokenFieldValue(state: MutableState<NumberWrapper>): NumberWrapper {
            // Returns the wrapper currently held. A composable that calls this recomposes whenever
            // a new wrapper is assigned to the state.
            return state.value
        }

        @JvmStatic
        private fun readOtherTokenFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun readOtherTokenFieldValue(state: MutableState<NumberWrapper>): NumberWrapper {
            return state.value
        }

        /**
         * readFirstFlag, readSecondFlag and readThirdFlag do the same read. Only their call sites
         * tell them apart: the content passes fromError to the first, approveEnabled to the second
         * and showErrorSocketDialog to the third.
         */
        @JvmStatic
        internal fun readFirstFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun readSecondFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun readThirdFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        /**
         * Null is a legal value here. When the content decides whether approval is needed, it
         * treats a null approved balance as zero.
         */
        @JvmStatic
        internal fun readDecimalValue(state: MutableState<BigDecimal?>): BigDecimal? {
            return state.value
        }

        @JvmStatic
        private fun readDecimalFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        /**
         * The State comes from LiveData.observeAsState, so its value stays null until the LiveData
         * holds a pair. Every caller in this fragment therefore uses safe calls on the result.
         */
        @JvmStatic
        internal fun readChoiceOfTokensExchanger(state: State<PairsExchangerObj?>): PairsExchangerObj? {
            return state.value
        }

        @JvmStatic
        internal fun readChoiceOfTokensExchangerInfo(state: State<ExchangerObj?>): ExchangerObj? {
            return state.value
        }

        @JvmStatic
        internal fun readChoiceOfTokensFromError(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun readChoiceOfTokensToError(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun toReverseState(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        /**
         * Together with toReverseState, this forms a read and write pair over one MutableState. A
         * write notifies every composable that read the same state object.
         */
        @JvmStatic
        internal fun setToReverseState(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        @JvmStatic
        internal fun fromReverseState(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun setFromReverseState(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        @JvmStatic
        internal fun readBankRowDialogCard(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        /**
         * Write counterpart of readBankRowDialogCard. By default MutableState compares values
         * structurally, so assigning the value it already holds causes no recomposition.
         */
        @JvmStatic
        internal fun writeBankRowDialogCard(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        @JvmStatic
        internal fun readBankRowDialogNewCard(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        internal fun writeBankRowDialogNewCard(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }

    /**
     * Scoped to this fragment and built by NewCreateOrderModule.Factory. It therefore outlives a
     * recreated view, for example after a return from the approve screen, while the Compose states
     * declared in the composables start fresh.
     */
    internal val viewModel: NewExchangeProviderViewModel by viewModels { NewCreateOrderModule.Factory() }

    /**
     * Copies each optional argument into the view model. If a key is absent, its setter is
     * skipped. If a key is present but holds null, the !! throws. The Approve button writes
     * amountFrom back into the same arguments, so a view recreated after the approval trip shows
     * the amount that was typed before leaving.
     */
    private fun extractSafeArgs(safeArgs: Bundle?) {
        if (safeArgs != null && safeArgs.containsKey("pairsExchangerObj")) {
            viewModel.setPairsExchangerObj(safeArgs.getParcelable("pairsExchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("exchangerObj")) {
            viewModel.setExchangerObj(safeArgs.getParcelable("exchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("amountFrom")) {
            // The amount arrives as text. The fromValueObj observer in onViewCreated turns it into
            // amounts only once both the pair and the provider are set.
            viewModel.setFromValueObj(safeArgs.getString("amountFrom")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("kycObj")) {
            viewModel.setKycObj(safeArgs.getParcelable("kycObj")!!)
        }

    }

    /**
     * Arguments are read before the view is built, so the first composition already sees the pair
     * and the provider. The composition is disposed when the view lifecycle is destroyed and not
     * when the view is detached from the window.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        extractSafeArgs(arguments)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                // The nav controller is looked up here and passed down to the back button, the
                // identity flow, the provider link and the error dialog.
                DecentralizedCreateOrderScreen(findNavController())
            }
        }
    }

    /**
     * Wires view model events to navigation and messages. Every observer is bound to
     * viewLifecycleOwner, so it stops when the view is destroyed, and each new view registers a
     * fresh set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Receives a PaymentMethodObj posted under the request key EditBankCard, read from the
        // bundle key of the same name, and passes it to setBankCard. A bundle without that
        // parcelable throws on the !!.
        setFragmentResultListener("EditBankCard") { key, bundle ->
            run {
                Log.d("NewBankCard", "$key:$bundle")
                viewModel.setBankCard(bundle.getParcelable<PaymentMethodObj>("EditBankCard")!!)
            }
        }

        // Order creation succeeded: the event value is used as ORDER_ID, and the chat screen opens
        // with IS_EXCHANGER false and POP_TO_MAIN true.
        viewModel.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
            val args = Bundle()
            args.putString("ORDER_ID", it)
            args.putBoolean("IS_EXCHANGER", false)
            args.putBoolean("POP_TO_MAIN", true)

            findNavController().navigate(
                R.id.chatFragment,
                args
            )
        }
        // Failures and warnings are shown over requireView(). They therefore attach to the current
        // view and need an existing view when the event arrives.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showErrorMessageTop(requireView(), it)
        }

        viewModel.onWarningLiveEvent.observe(viewLifecycleOwner) {
            HudHelper.showWarningMessage(requireView(), it)
        }

        // Recalculates the amounts when the pair changes. The lambda ignores its argument and
        // reads fromValueObj and both LiveData values directly, and nothing runs until the
        // provider and the pair are both loaded. A missing amount becomes an empty string, and
        // false selects token units rather than fiat. distinctUntilChanged drops repeat emissions
        // of an equal pair.
        viewModel.pairsExchangerObj.distinctUntilChanged().observe(viewLifecycleOwner) { exchangerObj ->
            if (viewModel.exchangerObj.value != null && viewModel.pairsExchangerObj.value != null) {
                viewModel.setFromValue((viewModel.fromValueObj.value as String?) ?: "", false)
            }
        }

        // Runs the same recalculation when the saved amount text changes, so the order in which
        // pair, provider and amount arrive does not matter. Example: arguments with amountFrom 0.5
        // and both objects set lead to setFromValue("0.5", false) once the view starts.
        viewModel.fromValueObj.distinctUntilChanged().observe(viewLifecycleOwner) { fromValue ->
            if (viewModel.exchangerObj.value != null && viewModel.pairsExchangerObj.value != null) {
                viewModel.setFromValue((viewModel.fromValueObj.value as String?) ?: "", false)
            }
        }

    }

    /**
     * start and stop on the view model match the fragment's visible period, and each onStart after
     * a stop calls start again.
     */
    override fun onStart() {
        super.onStart()
        viewModel.start()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stop()
    }

    /**
     * Root of the Compose tree. It applies the app theme, places the app bar with a back button
     * and showSpinner set, and puts the token choice content below the bar.
     */
    @Composable
    fun DecentralizedCreateOrderScreen(navController: NavController) {
        ComposeAppTheme {
            Column(
                modifier = Modifier.background(ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppBar(
                    title = TranslatableString.ResString(R.string.transfer_amount),
                    navigationIcon = {
                        HsBackButton(onClick = { navController.popBackStack() })
                    },
                    showSpinner = true,
                )
                ChoiceOfTokensContent(navController)
            }
        }
    }


    /**
     * Lays out the scrolling cards and, under them, one action button chosen from the current
     * state. The remember blocks only hold references to the view model's State objects. Reading
     * their .value later subscribes this composable, while the amounts themselves stay in the view
     * model.
     */
    @Composable
    fun ChoiceOfTokensContent(navController: NavController) {
        // Converts the LiveData values into Compose State. Both stay null until the view model
        // posts a value.
        val exchangerObjState = viewModel.pairsExchangerObj.observeAsState()
        val exchangerInfoState = viewModel.exchangerObj.observeAsState()
        val fromAmount = remember {
            viewModel.fromValue
        }
        val showErrorSocketDialog = remember {
            viewModel.showErrorSocketDialog
        }

        val toAmount = remember {
            viewModel.toValue
        }

        val fromError = remember {
            viewModel.fromError
        }
        val toError = remember {
            viewModel.toError
        }
        val onlineStatus = remember {
            viewModel.onLineStatus
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // weight gives the list all the leftover height, so the action button and the dialog
            // stay pinned below it instead of scrolling away.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
            ) {
                // Each item calls a builder with this fragment and the states it needs, then
                // invokes the returned content with the item's LazyItemScope.
                item {
                    ChoiceOfTokensFromItem(
                        this@NewExchangeProviderFragment,
                        exchangerObjState,
                        exchangerInfoState,
                        fromError
                    )(this)
                }
                // The fee row is added only when the source side is not fiat. A missing pair or a
                // missing source side also leaves it out.
                readChoiceOfTokensExchanger(exchangerObjState)?.from?.takeIf { !it.isFiat }?.also {
                    item {
                        ChoiceOfTokensFeeRow(this@NewExchangeProviderFragment, exchangerObjState)(this)
                    }
                }

                item {
                    ChoiceOfTokensSwitcher(this@NewExchangeProviderFragment, exchangerObjState, exchangerInfoState)(this)
                }

                item {
                    ChoiceOfTokensToItem(this@NewExchangeProviderFragment, exchangerObjState, toError)(this)
                }

                // Provider details are added as list entries directly rather than inside an item
                // block. They get the nav controller, the current amount states, the pair state
                // and the online status.
                choiceOfTokensContentItemProviderInfo(
                    this@NewExchangeProviderFragment,
                    navController,
                    exchangerInfoState,
                    fromAmount,
                    toAmount,
                    exchangerObjState,
                    onlineStatus
                )


                // The slippage picker is added only when the target is a token. A fiat target or a
                // missing pair leaves it out.
                readChoiceOfTokensExchanger(exchangerObjState)?.to?.takeIf { !it.isFiat }?.also {
                    choiceOfTokensContentItemSlippageTolerance(this@NewExchangeProviderFragment)
                }

                // The terms entry appears only when the provider's policy text is non-empty; a
                // null policy also leaves it out.
                readChoiceOfTokensExchangerInfo(exchangerInfoState)?.exchangersPolicy?.takeIf { it.isNotEmpty() }
                    ?.also {
                        choiceOfTokensContentItemTermsInfo(this@NewExchangeProviderFragment, exchangerInfoState)

                    }


            }

            // Allowance already approved for the source token. It is read below to choose between
            // Approve and Next.
            val approvedBalance = remember {
                viewModel.approvedBalance
            }
            // Exactly one button is shown, checked in this order: insufficient balance, missing
            // identity check, pending approval, and finally Next.
            if (readFirstFlag(fromError)) {
                // Relies on the pair and its source side being loaded whenever fromError is true,
                // because the coin code is read through !!.
                val fromCurrency = viewModel.pairsExchangerObj.value?.from!!
                // Red button that names the source coin code. Its click is wired to
                // ChoiceOfTokensContentNoOp, and it is enabled only while isValidOrder holds.
                DexButtonPrimaryRedText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                    text = getString(
                        R.string.insufficient_balance_of,
                        fromCurrency.wallet.token.coin.code
                    ),
                    onClick = ChoiceOfTokensContentNoOp,
                    enabled = viewModel.isValidOrder.value
                )

            } else if (!viewModel.isValidKyc.value) {
                // Identity check comes before any order. The click requests the KYC URL with the
                // work subscribed on an IO thread and results delivered on the main thread.
                // Success goes to ChoiceOfTokensContentWebKyc with the nav controller, and errors
                // go to ChoiceOfTokensContentIgnoreError.
                DexButtonPrimaryBlue(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                    text = getString(R.string.kyc_required_start_kyc),

                    onClick = {
                        viewModel.initKycUrl()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).subscribe(
                                           ChoiceOfTokensContentWebKyc(navController), ChoiceOfTokensContentIgnoreError
                            )
                    }
                )
            } else {
                // Approve replaces Next only for atomic-swap providers with a BEP20 source whose
                // amount is larger than the approved allowance. Example: an amount of 150 with 100
                // approved shows Approve, while 80 shows Next. A null allowance counts as 0, so
                // any amount above zero needs approval, and an amount of 0 does not.
                val exchangerJsonObj = readChoiceOfTokensExchangerInfo(exchangerInfoState)
                val from = readChoiceOfTokensExchanger(exchangerObjState)?.from
                val badge = from?.badge

                // Atomic swaps from BEP20 tokens need an approved allowance covering the amount first
                if (exchangerJsonObj?.isAtomicSwap == true &&
                    badge == "BEP20" &&
                    readTokenFieldValue(fromAmount).decimal() > (readDecimalValue(approvedBalance)
                        ?: BigDecimal.ZERO)
                ) {
                    // approveEnabled both enables the button and, inverted, drives its loading
                    // state, so false disables it and shows it as loading.
                    val approveEnabled = remember {
                        viewModel.approveEnabled
                    }
                    // The click first registers ChoiceOfTokensContentDidApprove for the navigation
                    // result keyed approve, and only then navigates. In between, it disables the
                    // button, saves the amount text into the arguments for extractSafeArgs to
                    // restore, builds the approve parameters from the source token through
                    // approveData and prepareParams, and tags the entry point with this
                    // destination's id. It needs the pair and its source side, which the !!
                    // enforces.
                    ApproveButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                        text = stringResource(R.string.approve),
                        onClick =
                        {
                            getNavigationResult(
                                findNavController(),
                                "approve",
                                ChoiceOfTokensContentDidApprove(this@NewExchangeProviderFragment, exchangerObjState)
                            )
                            viewModel.approveEnabled.value = false
                            arguments?.putString(
                                "amountFrom",
                                viewModel.fromValue.value.string()
                            )
                            val fromBalance = readChoiceOfTokensExchanger(exchangerObjState)!!.from!!
                            val bundle = SwapApproveModule.prepareParams(viewModel.approveData(fromBalance.wallet.token))

                            bundle.putString(
                                "sendEntryPointDestIdKey",
                                R.id.newExchangeProviderFragment.toString()
                            )

                            slideFromBottom(
                                findNavController(),
                                R.id.swapApproveFragment,
                                bundle
                            )
                        },
                        enabled = readSecondFlag(approveEnabled),
                        isLoading = !readSecondFlag(approveEnabled)
                    )

                } else {
                    // Default action. checkBeforeCreateNewExchange runs when tapped, and the
                    // button is enabled only while isValidOrder is true.
                    DexButtonPrimaryBlue(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp, bottom = 8.dp),
                        text = getString(R.string.Button_Next),
                        onClick = {
                            viewModel.checkBeforeCreateNewExchange()
                        },
                        enabled = viewModel.isValidOrder.value
                    )
                }


            }
            // Connection error dialog, shown for as long as the flag is true. Retry calls
            // startDexExchanger, and cancel goes to ChoiceOfTokensContentPopBack with the nav
            // controller.
            if (readThirdFlag(showErrorSocketDialog)) {
                ErrorConnectDialog(
                    onRateClick = {
                        viewModel.startDexExchanger()
                    },
                    onCancelClick = ChoiceOfTokensContentPopBack(navController)
                )

            }
        }


    }


    /**
     * Draws the token switcher. With a positive "to" balance it is active: a tap hands the
     * selected pair back as a fragment result and opens the swap page.
     */
    @Composable
    fun Switcher(
        exchanger: PairsExchangerObj?,
        exchangerInfo: ExchangerObj?,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            // Refresh state from the view model. While it is true, a spinner replaces the switch
            // icon in both branches, tinted jacob when active and grey when not.
            val refreshing = viewModel.isRefreshing.observeAsState()
            // A null pair, target or balance counts as zero and gives the inactive branch.
            // Example: a balance of 0.25 makes the switcher tappable, and a balance of 0 does not.
            val balance = exchanger?.to?.balance ?: BigDecimal.ZERO
            if (balance > BigDecimal.ZERO) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .animateContentSize(
                            animationSpec = tween(
                                durationMillis = 300,
                                easing = LinearOutSlowInEasing
                            )
                        )
                        .clickable {
                            // The result is posted first. Navigation to the main screen, with
                            // OPEN_SWAP_PAGE set, follows in the same click.
                            setFragmentResult(
                                PROVIDER_KEY,
                                bundleOf(
                                    PAIR_TOKEN_OBJ to viewModel.pairsExchangerObj.value,
                                    TO_VALUE to (viewModel.toValue.value as NumberWrapper).displayAll()
                                )
                            )
                            findNavController().navigate(R.id.mainFragment, Bundle().apply {
                                putBoolean("OPEN_SWAP_PAGE", true)
                            })
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (refreshing.value == true) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(4.dp)
                                .size(32.dp),
                            color = ComposeAppTheme.colors.jacob,
                            strokeWidth = 2.5.dp
                        )
                    } else {
                        Box(
                            modifier = Modifier.size(40.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The icon shows only when the provider reports hasReversed. Otherwise
                            // the 40dp box stays empty, which keeps the row at the same height.
                            if (exchangerInfo?.hasReversed == true) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_tokens_switcher),
                                    contentDescription = null,
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                        }
                    }
                }
            } else {
                // Inactive branch: the same layout without a click handler or size animation, and
                // with the off icon.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (refreshing.value == true) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(4.dp)
                                .size(32.dp),
                            color = ComposeAppTheme.colors.grey,
                            strokeWidth = 2.5.dp
                        )
                    } else {
                        Box(
                            modifier = Modifier.size(40.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            if (exchangerInfo?.hasReversed == true) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_tokens_switcher_off),
                                    contentDescription = null,
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Payment method row under a fiat target card, driven by two saveable flags. dialogCard shows
     * the card picker, and dialogNewCard triggers navigation to the new payment screen. Because
     * both use rememberSaveable, they survive configuration changes.
     */
    @Composable
    private fun BankRow() {
        var dialogCard by rememberSaveable { mutableStateOf(false) }
        var dialogNewCard by rememberSaveable { mutableStateOf(false) }
        // Delegated read of the view model's list state, so this row recomposes when the saved
        // accounts change.
        val bankAccounts by remember { viewModel.bankAccounts }

        if (dialogCard) {
            // Only cards in the target currency that carry data are offered. Example: with target
            // code EUR, a card whose currency iso is EUR stays, while a USD card or one with null
            // data is dropped.
            val coinCode = viewModel.pairsExchangerObj.value?.to?.coinCode
            // Each callback flips dialogCard back to false. Choosing a card stores it through
            // setBankCard. Asking for a new card also raises dialogNewCard, which the block below
            // handles on the next composition.
            DialogBankCard(
                cards = bankAccounts.filter {
                    it.currency?.iso == coinCode && it.data != null
                },
                onDismiss = { dialogCard = !dialogCard },
                onSelectCard = {
                    dialogCard = !dialogCard
                    viewModel.setBankCard(it)
                },
                onSelectNewCard = {
                    dialogCard = !dialogCard
                    dialogNewCard = !dialogNewCard
                }
            )
        }
        // One-shot request: reset the flag and open the new payment screen
        if (dialogNewCard) {
            dialogNewCard = false
            val bundle = Bundle()
            val coinCode = viewModel.pairsExchangerObj.value?.to?.coinCode
            // The new payment screen gets the target coin code under Currency; a missing pair
            // passes null.
            bundle.putString("Currency", coinCode)
            findNavController().navigate(R.id.newPaymentFragment, bundle)
        }
        Divider(color = ComposeAppTheme.colors.steel30, thickness = 1.dp)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp)
                .clickable {
                    // With no saved accounts, the picker is skipped and the new payment screen
                    // opens at once.
                    if (viewModel.bankAccounts.value.isNotEmpty()) {
                        dialogCard = !dialogCard
                    } else {
                        dialogNewCard = !dialogNewCard
                    }
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Highlighted only while a fiat target still has no payment method
            val colorText = if (viewModel.paymentMethod != null &&
                    viewModel.pairsExchangerObj.value?.to?.isFiat == true ||
                    viewModel.pairsExchangerObj.value?.to?.isFiat == false
                ) {
                    // && binds tighter than ||, so grey means either a fiat target with a chosen
                    // method or any token target. A null pair or target matches neither case and
                    // stays yellow.
                    ComposeAppTheme.colors.grey
                } else {
                    ComposeAppTheme.colors.yellowD
                }

            // Shows the name of the chosen method, or the add prompt while none is chosen.
            Text(
                text = viewModel.paymentMethod?.paymentMethod?.name ?: getString(R.string.add_payment_method),
                modifier = Modifier.padding(vertical = 12.dp),
                color = colorText,
                fontSize = 16.sp,
                maxLines = 1,
                style = ComposeAppTheme.typography.body
            )

            // The short number and the arrow appear only once a method is chosen. A null short
            // number prints as empty text.
            viewModel.paymentMethod?.let {
                Text(
                    text = it.shortNumber() ?: "",
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = ComposeAppTheme.colors.grey,
                    fontSize = 16.sp,
                    maxLines = 1,
                    style = ComposeAppTheme.typography.body
                )

                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = getString(R.string.bank),
                    tint = ComposeAppTheme.colors.jacob
                )
            }
        }
    }




   /**
    * Source amount card: a header with coin icon, code and badge, then an amount field that
    * switches between token and dollar entry, then optional rows for balance, swap allowance and
    * native balance. The field reads the view model on every composition and writes only through
    * setFromValue, so the view model owns the amount.
    */
   @Composable
   fun TokenItemFrom(
        title: String,
        exchanger: PairsExchangerObj?,
        token: String?,
        icon: Any?,
        exchangerInfo: ExchangerObj?,
        fromError: Boolean
    ) {
        subhead2_grey(
            title,
            modifier = Modifier.padding(horizontal = 10.dp),
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(4.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = ComposeAppTheme.colors.lawrence,
                    shape = RoundedCornerShape(15.dp)
                )
                .border(
                    0.1.dp,
                    ComposeAppTheme.colors.lightGrey,
                    shape = RoundedCornerShape(15.dp)
                )
        ) {
            // title token
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CoinImage(
                    iconUrl = icon,
                    placeholder = R.drawable.coin_placeholder,
                    modifier = Modifier.size(36.dp)
                )
                headline2_leah(
                    token ?: "",
                    modifier = Modifier.padding(horizontal = 8.dp),
                    maxLines = 1
                )
                // Badge of the pair's source side. A null or blank badge hides the chip.
                val badge = exchanger?.from?.badge

                if (badge.isNullOrBlank().not()) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.jeremy)
                    ) {
                        Text(
                            text = badge as String,
                            modifier = Modifier.padding(
                                start = 4.dp,
                                end = 4.dp,
                                bottom = 1.dp
                            ),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB
                        )
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
            }

            // from's editText
            var toggledFiatAmount by remember { mutableStateOf(false) }
            // The field value is rebuilt from the view model on every composition, with the cursor
            // placed at the end, so a keystroke the view model does not take leaves the shown text
            // unchanged. The toggle uses plain remember, so it resets to token entry when the card
            // leaves composition, for example when it scrolls out of the LazyColumn.
            val inputValue = if (toggledFiatAmount.not()) {
                var fromValue = (viewModel.fromValue.value as NumberWrapper).stringAbs()
                TextFieldValue(text = fromValue, selection = TextRange(fromValue.length))

            } else {
                var fromFiatValue = (viewModel.fromFiatValue.value as NumberWrapper).stringAbs()
                TextFieldValue(text = fromFiatValue, selection = TextRange(fromFiatValue.length))
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping the arrows switches between token and dollar entry.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(start = 0.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                        .clickable(onClick = { toggledFiatAmount = !toggledFiatAmount })
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.arrow_up_down_line),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if (toggledFiatAmount) {
                                Text(
                                    text = "$ ",
                                    color = if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                                    fontSize = 16.sp,
                                    style = ComposeAppTheme.typography.body
                                )
                            }
                            // matches needs the whole text to fit the pattern. Token example:
                            // 1.12345678 has eight decimals and passes, while 1.123456789 has nine
                            // and is rejected. Fiat example: 3.14 passes and 3.141 is rejected.
                            // Empty text and a lone dot also pass, so clearing the field and
                            // starting a decimal both work, while a comma never matches.
                            val floatPattern = remember { Regex("\\d*[.]?\\d{0,8}?\$") } // Regular expression to match decimal numbers
                            val fiatPattern = remember { Regex("\\d*[.]?\\d{0,2}?\$") } // Regular expression to match decimal numbers
                            BasicTextField(
                                value = inputValue,
                                onValueChange = {
                                    // fiat amounts allow two decimals, token amounts eight
                                    val pattern = if (toggledFiatAmount) fiatPattern else floatPattern
                                    if (pattern.matches(it.text)) {
                                        // Accepted text goes to the view model together with the
                                        // unit flag. The view model's new value then comes back
                                        // into inputValue on the next composition.
                                        viewModel.setFromValue(it.text, toggledFiatAmount)
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(25.dp),
                                textStyle = TextStyle(
                                    color = if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = {
                                        KeyboardHelper.hideKeyboard(requireContext(), requireView())
                                    },
                                ),
                                singleLine = true,
                                decorationBox = { innerTextField ->
                                    Box(contentAlignment = Alignment.CenterStart) {
                                        // Shows 0 as a placeholder while the text is empty.
                                        // innerTextField is still drawn, so the cursor and input
                                        // keep working.
                                        if (inputValue.text.isEmpty()) {
                                            Text(
                                                text = "0",
                                                color = ComposeAppTheme.colors.grey,
                                                fontSize = 18.sp
                                            )
                                        }
                                        innerTextField()
                                    }
                                }
                            )
                            Spacer(modifier = Modifier.width(15.dp))
                            // Clears the amount in whichever unit is active.
                            Image(
                                painter = painterResource(id = R.drawable.ic_liquidity_delete),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(20.dp)
                                    .clickable(onClick = {
                                        viewModel.setFromValue("", toggledFiatAmount)
                                    })

                            )
                            // Max asks the view model to fill the source amount through setMaxP2P.
                            Spacer(Modifier.width(15.dp))
                            // Max buton underCard
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(ComposeAppTheme.colors.exchange_leah)
                                    .clickable(onClick = { viewModel.setMaxP2P() })
                            ) {
                                Text(
                                    text = stringResource(id = R.string.max),
                                    modifier = Modifier.padding(start = 5.dp, end = 5.dp, bottom = 1.dp),
                                    color = ComposeAppTheme.colors.jacob,
                                    maxLines = 1,
                                    style = ComposeAppTheme.typography.bodySmall
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        // The underline doubles as the error mark: it turns red together with the
                        // amount text while fromError holds.
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey)
                        )
                    }

                    // A separate interaction source with no indication, so tapping the secondary
                    // line switches units without a ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    // The secondary line always shows the unit that is not being edited: in dollar
                    // mode the token amount and code, otherwise a dollar sign and the fiat
                    // display.
                    val fiatrow = if (toggledFiatAmount) {
                        (viewModel.fromValue.value as NumberWrapper).stringAbs() + " " + token
                    } else {
                        "$ " + (viewModel.fromFiatValue.value as NumberWrapper).displayFiat()
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 8.dp)
                            .clickable(interactionSource = interactionSource,
                                indication = null,
                                onClick = { toggledFiatAmount = !toggledFiatAmount }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = fiatrow,
                            color = ComposeAppTheme.colors.issykBlue,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                    }
                }
            }

            // The balance row appears only for a token source. Because isFiat == false cannot hold
            // for a null pair or side, the !! below always finds the source side present.
            if (exchanger?.from?.isFiat == false) {

                Divider(
                    color = ComposeAppTheme.colors.steel30,
                    thickness = 1.dp
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.my_balance),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    val fromBalance = NumberWrapper(exchanger.from?.balance).displayRound() + " " + exchanger.from!!.coinCode
                    Text(
                        text = fromBalance,
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }

            // Swap Allowance
            if (exchanger?.from?.badge == "BEP20" && exchangerInfo?.isAtomicSwap == true) {
                // Shown only for a BEP20 source on an atomic-swap provider, the same case in which
                // the content may show Approve instead of Next. The value is the approved
                // allowance in the source coin.
                Divider(color = ComposeAppTheme.colors.steel30, thickness = 1.dp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.Swap_Allowance),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    val approvedBalance = remember { viewModel.approvedBalance }
                    val swappedBalance = NumberWrapper(approvedBalance.value).displayRound() + " " + exchanger.from!!.coinCode
                    Text(
                        text = swappedBalance,
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }

            // The native balance row appears whenever the view model holds a native balance,
            // whatever the token type. It turns red while fromBalanceNativeError is true.
            val fromNativeBalance = remember { viewModel.fromNativeBalance }
            val fromNativeTicker = remember { viewModel.fromNativeTicker }

            // Native balance
            if (fromNativeBalance.value != null) {
                Divider(color = ComposeAppTheme.colors.steel30, thickness = 1.dp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val fromBalanceNativeError = remember { viewModel.fromBalanceNativeError }
                    val fromBalance  = fromNativeBalance.value?.displayRound() + " " + fromNativeTicker.value
                    Text(
                        text = fromBalance,
                        color = if (fromBalanceNativeError.value)  ComposeAppTheme.colors.redD else ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }
        }
    }


    /**
     * Target amount card, a mirror of TokenItemFrom without the clear and Max buttons. Edits go
     * through setToValue, and only the text turns red on toError while the underline stays grey.
     * Below the field comes the bank row for a fiat target, or the balance for a token target.
     */
    @Composable
    fun TokenItemTo(
        title: String,
        exchanger: PairsExchangerObj?,
        token: String?,
        icon: Any?,
        toError: Boolean
    ) {
        subhead2_grey(
            title,
            Modifier.padding(horizontal = 10.dp),
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(5.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    ComposeAppTheme.colors.lawrence,
                    RoundedCornerShape(15.dp)
                )
                .border(
                    width = 0.1.dp,
                    color = ComposeAppTheme.colors.lightGrey,
                    shape = RoundedCornerShape(15.dp)
                )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CoinImage(
                    icon,
                    org.jaltato.wallet.R.drawable.coin_placeholder,
                    Modifier.size(36.dp)
                )
                headline2_leah(
                    token ?: "",
                    Modifier.padding(horizontal = 8.dp),
                    maxLines = 1
                )
                // Badge chip of the target side. The check is false unless pair, target and badge
                // all exist, so the !! chain inside is reached only in that case.
                if (!exchanger?.to?.badge.isNullOrBlank()) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(
                                ComposeAppTheme.colors.jeremy
                            )
                    ) {
                        Text(
                            text = exchanger!!.to!!.badge!!,
                            modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 1.dp),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB,

                            )
                    }

                }
                Spacer(modifier = Modifier.weight(1f))

            }
            // When true, the amount is entered and shown in fiat instead of the token.
            var isFiat by remember {
                mutableStateOf(false)
            }
            // Rebuilt from the view model on every composition with the cursor at the end, so a
            // rejected edit leaves the text as it was.
            val textStateValue = (if (isFiat) {
                viewModel.toFiatValue.value.stringAbs()
            } else {
                viewModel.toValue.value.stringAbs()
            }).let {
                TextFieldValue(
                    text = it,
                    selection = TextRange(it.length)
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Box(modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 0.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                    .clickable {
                        isFiat = !isFiat
                    }) {
                    Image(
                        painter = painterResource(id = org.jaltato.wallet.R.drawable.arrow_up_down_line),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp)
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (isFiat) {
                            Text(
                                text = "$ ",
                                color = if (toError) ComposeAppTheme.colors.redL
                                else ComposeAppTheme.colors.grey,
                                fontSize = 16.sp,
                                style = ComposeAppTheme.typography.body
                            )
                        }
                        // Same limits as the source field, eight decimals for tokens and two for
                        // dollars. For example, 0.123 typed in dollar mode is dropped.
                        val maxCharToken = remember { Regex("\\d*[.]?\\d{0,8}?\$") }
                        val maxCharFiat = remember { Regex("\\d*[.]?\\d{0,2}?\$") }
                        BasicTextField(
                            value = textStateValue,
                            onValueChange = {
                                val maxChar = if (isFiat) maxCharFiat else maxCharToken
                                if (it.text.matches(maxChar)) {
                                    // Accepted text goes to setToValue with the unit flag, and the
                                    // view model's updated toValue or toFiatValue comes back into
                                    // the field.
                                    viewModel.setToValue(it.text, isFiat)
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(25.dp),
                            textStyle = TextStyle(
                                color = if (toError) ComposeAppTheme.colors.redL
                                else ComposeAppTheme.colors.grey,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Normal,
                            ),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    KeyboardHelper.hideKeyboard(requireContext(), requireView())
                                }, ),
                            singleLine = true,
                            decorationBox = { innerTextField ->
                                Box {
                                    if (textStateValue.text.isEmpty()) {
                                        Text(
                                            text = "0",
                                            color = ComposeAppTheme.colors.grey,
                                            fontSize = 18.sp
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(ComposeAppTheme.colors.grey)

                    )
                    val interactionSource = remember { MutableInteractionSource() }
                    // Tapping the secondary line switches units, just as the arrow box does.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 0.dp, vertical = 8.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            isFiat = !isFiat
                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Shows the unit not being edited: the token amount and code in dollar
                        // mode, the dollar figure otherwise.
                        Text(
                            text = if (isFiat) {
                                "${viewModel.toValue.value.stringAbs()} ${token}"
                            } else {
                                "$ ${
                                    viewModel.toFiatValue.value
                                        .displayFiat()
                                }"
                            },
                            color = ComposeAppTheme.colors.issykBlue,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                    }
                }
            }
            // A fiat target shows BankRow in place of a balance. A token target shows its balance
            // only when it is above zero. Example: a balance of 0 hides the row, while 1.5 shows
            // it followed by the coin code.
            if (exchanger?.to?.isFiat == true) {
                BankRow()
            } else {

                val balance = exchanger?.to?.balance ?: BigDecimal.ZERO
                if (balance > BigDecimal.ZERO) {
                    Divider(
                        color = ComposeAppTheme.colors.steel30,
                        thickness = 1.dp,
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(org.jaltato.wallet.R.string.my_balance),
                            color = ComposeAppTheme.colors.grey,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                        Spacer(Modifier.weight(1f))
                        Text(
                            text = NumberWrapper(exchanger?.to?.balance).displayRound() + " " +
                                    exchanger?.to?.coinCode,
                            color = ComposeAppTheme.colors.grey,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body
                        )
                    }
                }
            }
        }

    }



    /**
     * Read-only summary of the provider and the deal: name link, status, trade counts, ratings,
     * price, limits, fee and payment method. Missing values print as empty text, 0 or 0%. The
     * limit rows compare the current amounts with the provider's limits and turn yellow when an
     * amount is out of range.
     */
    @Composable
    fun ProviderInfo(
        navController: NavController,
        exchangerInfo: ExchangerObj?,
        fromAmount: NumberWrapper,
        toAmount: NumberWrapper,
        exchanger: PairsExchangerObj?,
        onlineStatus: Boolean
    ) {

        // Spacers with weight(1f) push each value to the right edge of its row, opposite its
        // label.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(5.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.provider),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(10.dp))

                Spacer(modifier = Modifier.weight(1f))

                Text(
                    modifier = Modifier.clickable {
                        // The name opens provider details through ProviderInfoOpenInfo. With no
                        // provider loaded, the click does nothing.
                        exchangerInfo?.let { ProviderInfoOpenInfo(navController, it)() }
                    },
                    text = exchangerInfo?.name ?: "",
                    color = ComposeAppTheme.colors.jacob,
                    fontWeight = FontWeight.Normal,
                    textDecoration = TextDecoration.Underline,
                    overflow = TextOverflow.Ellipsis,
                    style = ComposeAppTheme.typography.body
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.WalletConnect_Status),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1f))
                // Status comes from the caller's onlineStatus argument, not from the provider
                // object.
                body_grey(
                    text = getString(if (onlineStatus) R.string.online else R.string.offline),
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(5.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.trades)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey(
                    text = exchangerInfo?.exchangeCount?.toString() ?: "0"
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.trades_completion)
                )
                Spacer(modifier = Modifier.weight(1f))

                // completion() formats the provider's completion figure; a missing provider shows
                // 0%.
                body_grey(
                    text = exchangerInfo?.completion() ?: "0%"
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.positive_reviews)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey(
                    text = exchangerInfo?.rating?.percentage() ?: "0%"
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.positive)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey(
                    text = exchangerInfo?.rating?.positive?.toString() ?: "0"
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.negative)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey(
                    text = exchangerInfo?.rating?.negative?.toString() ?: "0"
                )
            }

            Spacer(modifier = Modifier.height(5.dp))
            Divider()

            Spacer(modifier = Modifier.height(5.dp))

            // The target coin code is the unit for price, quantity, limits and fee, and it is
            // empty when the target is unknown.
            val coinCode2 =
                exchanger?.to?.coinCode ?: ""

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.price)
                )
                Spacer(modifier = Modifier.weight(1f))
                // Format is source code, an equals sign, the rounded price, then the target code,
                // e.g. USDT = 0.98 EUR for a price of 0.98.
                body_grey(
                    text = "${exchanger?.from?.coinCode ?: ""} = ${
                        NumberWrapper(
                            exchangerInfo?.coinPair?.price
                        ).displayRound()
                    } $coinCode2"
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

            // The adjustment row appears only for an adjustment above zero. A zero, negative or
            // null value hides it.
            if ((exchangerInfo?.priceAdjustment ?: BigDecimal.ZERO) > BigDecimal.ZERO) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.price_adjustment)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    body_grey(
                        text = "${NumberWrapper(exchangerInfo?.priceAdjustment).displayRound()} %"
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            // The available quantity is the smaller of reserve and reserve limit, and a missing
            // one is replaced by Long.MAX_VALUE. Example: reserve 500 with no limit gives 500 and
            // the row shows. With both missing the result equals Long.MAX_VALUE, and compareTo,
            // which ignores scale, hides the row.
            val exchangerAvailableForSale = minOf(
                exchangerInfo?.reserveInCoin2 ?: BigDecimal(Long.MAX_VALUE),
                exchangerInfo?.reserveLimitation ?: BigDecimal(Long.MAX_VALUE)
            )
            if (exchangerAvailableForSale.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) != 0) {

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.quantity)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // Yellow once the target amount exceeds the available quantity. Example: with
                    // a quantity of 500, an amount of 600 turns it yellow, while 500 stays grey.
                    Text(
                        text = "${NumberWrapper(exchangerAvailableForSale).displayRound()} $coinCode2",
                        color = if (toAmount.decimal() <= exchangerAvailableForSale) ComposeAppTheme.colors.grey else ComposeAppTheme.colors.yellowD,
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            // The maximum payment row appears only when a maximum is set, and it turns yellow when
            // the target amount is above it.
            exchangerInfo?.maximumExchangeAmountCoin2?.let {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    body_grey(
                        text = getString(R.string.maximum_payment)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    Text(
                        text = "${NumberWrapper(it).displayRound()} $coinCode2",
                        color = if (toAmount.decimal() <= it) ComposeAppTheme.colors.grey else ComposeAppTheme.colors.yellowD,
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            // The row shows the coin-2 minimum, while its colour checks the source amount against
            // minimumExchangeAmountCoin1: grey once the source amount reaches that value, yellow
            // below it.
            exchangerInfo?.minimumExchangeAmountCoin2?.let {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.minimum_payment)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    Text(
                        text = "${NumberWrapper(exchangerInfo.minimumExchangeAmountCoin2).displayRound()} $coinCode2",
                        color = if (fromAmount.decimal() >= (exchangerInfo.minimumExchangeAmountCoin1)) ComposeAppTheme.colors.grey else ComposeAppTheme.colors.yellowD,
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            Divider()

            Spacer(modifier = Modifier.height(5.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                body_grey(
                    text = getString(R.string.transfer_fee)
                )
                Spacer(modifier = Modifier.weight(1f))
                // Network fee taken from the view model and labelled with the target code.
                body_grey(
                    text = "${
                        NumberWrapper(viewModel.feeToNetwork.value).displayRound()
                    } $coinCode2"
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

            // The payment method is shown only when one side of the pair is fiat
            if (exchanger?.from?.isFiat == true || exchanger?.to?.isFiat == true) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    body_grey(
                        text = getString(R.string.payment_method)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The name comes from the provider's payment method, not from the one chosen
                    // in BankRow.
                    body_grey(
                        text = exchangerInfo?.paymentMethod?.paymentMethod?.name() ?: "",
                        modifier = Modifier.padding(start = 8.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            Spacer(modifier = Modifier.height(5.dp))
        }
    }


    /**
     * Slippage picker with three presets in percent and a custom field. Choosing a preset, or
     * typing text that parses, sends the value as a Double to clientSlippage. Nothing is sent on
     * first composition, even though the second preset starts highlighted.
     */
    @Composable
    fun SlippageTolerance(){
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            body_grey(getString(R.string.slippage_tolerance),fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // -1 means no preset option is selected
                val selectedIndex = remember { mutableIntStateOf(1) }
                // The custom card holds this requester; choosing a preset clears focus, so the
                // custom field loses it.
                val focusRequester = remember { FocusRequester() }
                val focusManager = LocalFocusManager.current

                // Presets are percentages, matching the % label after the custom field.
                // selectedIndex stores the position in this list.
                val options = listOf("0.1", "0.5", "1")
                options.forEachIndexed { index, value ->
                    val optionBackgroundColor = if (index == selectedIndex.intValue) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.exchange_leah
                    val optionContentColor = if (index == selectedIndex.intValue) ComposeAppTheme.colors.white else ComposeAppTheme.colors.jacob
                        Card(Modifier
                            .clickable {
                                // Tapping the selected preset again deselects it without sending
                                // anything. Tapping another preset selects it, sends its value
                                // (for example "1" becomes 1.0) and clears focus from the custom
                                // field.
                                if (selectedIndex.intValue == index) {
                                    selectedIndex.intValue = -1
                                } else {
                                    selectedIndex.intValue = index
                                    viewModel.clientSlippage(value.toDouble())
                                    focusManager.clearFocus()
                                }
                            },shape = RoundedCornerShape(16.dp),
                            backgroundColor = optionBackgroundColor
                            ){
                            body_white(value, modifier = Modifier.padding(12.dp), color = optionContentColor)
                        }

                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tapping the custom card only clears the preset highlight; the custom value
                    // is sent as the text is typed.
                    Card(Modifier
                        .focusRequester(focusRequester)
                        .clickable {
                            selectedIndex.intValue = -1
                        },
                        shape = RoundedCornerShape(16.dp),
                        backgroundColor = ComposeAppTheme.colors.lawrence) {
                        // The custom text is local to this composition and is not cleared when a
                        // preset is picked.
                        val customValue = remember { mutableStateOf("") }
                        val basicTextFieldFontSize = ComposeAppTheme.typography.body.fontSize
                        BasicTextField(
                            value = customValue.value,
                            onValueChange = { newValue ->

                                val cleanValue = newValue.replace(",", ".")
                                if (newValue.contains(",")) {
                                    // Both branches store the text with commas turned into dots
                                    // and clear the preset. So 0,7 is stored as 0.7 and sent as
                                    // 0.7, while text that does not parse, such as a lone dot, is
                                    // kept but not sent.
                                    customValue.value = cleanValue
                                    selectedIndex.intValue = -1
                                } else {
                                    customValue.value = cleanValue
                                    selectedIndex.intValue = -1
                                }
                                cleanValue.toDoubleOrNull()?.let { viewModel.clientSlippage(it) }
                            },
                            enabled = true,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { focusManager.clearFocus() }
                            ),
                            decorationBox = { innerTextField ->
                                Box(
                                    modifier = Modifier.padding(12.dp)
                                ) {
                                    // While the text is empty, the Custom label is drawn in place
                                    // of the inner field.
                                    if(customValue.value.isEmpty()){
                                    body_grey(
                                        text = "Custom",
                                        color = ComposeAppTheme.colors.andy,
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.align(Alignment.Center)
                                        )
                                    }else{
                                        innerTextField()
                                    }
                                }
                            },
                            singleLine = true,
                            textStyle = TextStyle(
                                color = ComposeAppTheme.colors.andy,
                                fontSize = basicTextFieldFontSize,
                                textAlign = TextAlign.Start
                            ),
                        )
                    }
                    body_grey("%", modifier = Modifier.padding(start = 4.dp), fontWeight = FontWeight.Bold)
                }
            }
           Spacer(modifier = Modifier.height(8.dp))
        }
    }

    /**
     * Flat card around the terms text, followed by 16dp of space before the next list entry.
     */
    @Composable
    fun TermsInfo(exchangerInfo: ExchangerObj?) {
        Card(
            modifier = Modifier,
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            TermsInfoContent(exchangerInfo)
        }
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The exchanger's own terms, as the exchanger wrote them.
     */
    @Composable
    fun TermsInfoContent(exchangerInfo: ExchangerObj?) {
        Column(modifier = Modifier.padding(16.dp)) {
            body_grey(getString(R.string.exchanger_terms), fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            // A null policy prints as empty text.
            body_grey(exchangerInfo?.exchangersPolicy ?: "")
        }
    }
}
