/*
 * Runs an exchange-amount screen for a pair of assets, either of which may be crypto or fiat, and
 * hands the resulting order to the next step of the flow. Navigation arguments seed the view model
 * once, and the Compose UI reads amounts, fiat values, errors and cards back from it. Edits to the
 * two amount fields go to setFromValue and setToValue, and the confirm button calls sendExolixTx.
 * The view model's replies are LiveData observed in onViewCreated, which navigate to the
 * completion or web payment screen or open an external URL. Picker screens return assets through
 * fragment results, and the private top-level functions at the end only forward to the fragment's
 * composables.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import io.taldano.core.helpers.HudHelper
import java.math.BigDecimal
import kotlin.text.Regex
import kotlin.text.isNullOrBlank
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseFragment
import org.jaltato.wallet.jaltato.entities.KeyboardHelper
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexRatesObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.ui.DialogBankCard
import org.jaltato.wallet.jaltato.models.OrderObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.body_grey_a
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * All screen state except the chosen card id lives in the view model, so the composables and
 * observers below read it and write it through viewModel rather than keeping local copies.
 */
class DexpayProviderFragment : BaseFragment() { //BaseFragment

    /**
     * Keys used by Switcher. PROVIDER_KEY is the fragment-result request key that the previous
     * screen listens on, and the other two are the bundle keys for the pair and the current "to"
     * amount.
     */
    companion object {
        val PAIR_TOKEN_OTC_OBJ = "PairExchangerObj"
        val TO_VALUE_OTC = "ToValue"
        val PROVIDER_KEY = "ProviderOTC"
    }


    /**
     * Scoped to this fragment and built by DexpayProviderFragmentViewModelFactory, so it outlives
     * configuration changes; that is why onCreate seeds it only on first creation.
     */
    internal val viewModel by viewModels<DexpayProviderViewModel>(factoryProducer = DexpayProviderFragmentViewModelFactory)

    /**
     * Written by the bank-card dialog's onSelectCard callback and read when a sell redirect
     * arrives in the createObj observer.
     */
    private var selectedCardId: String? = null

    // Copies the navigation arguments that are present into the view model
    private fun extractSafeArgs(safeArgs: Bundle?) {
        // Each key is handled on its own, so a missing key leaves the matching view-model value
        // untouched. A key that is present but maps to null makes the !! throw a
        // NullPointerException.
        if (safeArgs != null && safeArgs.containsKey("pairsExchangerObj")) {
            viewModel.setPairsExchangerObj(safeArgs.getParcelable<PairsExchangerObj>("pairsExchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("exchangerObj")) {
            viewModel.setExchangerObj(safeArgs.getParcelable<DexRatesObj>("exchangerObj")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("amountFrom")) {
            viewModel.setFromValueObj(safeArgs.getString("amountFrom")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("email")) {
            viewModel.setEmailObj(safeArgs.getString("email")!!)
        }
        if (safeArgs != null && safeArgs.containsKey("p2p")) {
            // The false default never takes effect because containsKey has already been checked,
            // so the stored boolean is passed through as it is.
            viewModel.setFromP2P(safeArgs.getBoolean("p2p", false))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null savedInstanceState means the fragment is being recreated and the retained
        // view model already holds these values, so the arguments are not applied over them again.
        if (savedInstanceState == null) {
            extractSafeArgs(this.arguments)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The window is panned instead of resized when the soft keyboard opens. The mode is set on
        // the activity's window, so it stays in force after this fragment leaves.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        return ComposeView(requireContext()).apply {
            // The composition is tied to the view lifecycle rather than the fragment's, so it is
            // disposed when the view is destroyed even while the fragment waits on the back stack.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                DecentralizedCreateOrderScreen(findNavController())
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Any emission, whatever its value, goes to the completion screen with an empty bundle.
        viewModel.exchangeSendExolixTxObj.observe(viewLifecycleOwner) {
            val bundle = Bundle()
            findNavController().navigate(
                R.id.newDecentralizedCompletionFragment, bundle
            )
        }

        viewModel.exchangeCreatedObj.observe(viewLifecycleOwner) {
            val orderObj = OrderObj()
            orderObj.toValue = viewModel.toValue.value!!.toDouble()
            orderObj.amount = if (viewModel.fromValue.value?.isEmpty() == true) {BigDecimal.ZERO} else {
                BigDecimal(viewModel.fromValue.value)
            }
            val bundle = Bundle()
            // The completion screen receives the rate info, the pair, the created exchange and the
            // order, under the keys given here.
            bundle.putParcelable("exchangerObj", viewModel.exchangerObj.value)
            bundle.putParcelable("pairsExchangerObj", viewModel.pairsExchangerObj.value)
            bundle.putParcelable("exchangeCreatedObj", viewModel.exchangeCreatedObj.value)
            bundle.putParcelable("orderObj", orderObj)

            findNavController().navigate(
                R.id.newDecentralizedCompletionFragment, bundle
            )
        }

        // Each failure message is shown as a HUD over the fragment's root view. Because this
        // observer belongs to viewLifecycleOwner, messages emitted while the view is gone are not
        // shown then.
        viewModel.onFailedLiveEvent.observe(viewLifecycleOwner) { errorMessage ->
            HudHelper.showErrorMessage(requireView(), errorMessage)
        }

        // The pair, the email and fromValueObj all feed setFrom, so the amount is applied
        // whichever of the three arrives last.
        viewModel.pairsExchangerObj.observe(viewLifecycleOwner) {
            setFrom()
        }

        viewModel.fromValueObj.observe(viewLifecycleOwner) {
            setFrom()
        }

        viewModel.emailObj.observe(viewLifecycleOwner) {
            setFrom()
            // A new email also starts a card lookup for it. The result lands in cardsObj, which
            // both token items and the card dialog read.
            viewModel.emailObj.value?.let { viewModel.cards(it) }
        }

        viewModel.verifyKvcObj.observe(viewLifecycleOwner){
            if (it != null){
                // Only plain spaces are removed before parsing, so a URL split by spaces becomes
                // one string; tabs or other whitespace are left as they are. ACTION_VIEW hands the
                // URL to whatever app handles it.
                val correctUrl = it.replace(" ","")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(correctUrl)))
            }
        }

        // The three checks are separate ifs rather than else-ifs. A response with both
        // redirect_url and instructions therefore navigates to the web screen and also opens the
        // external URL.
        viewModel.createObj.observe(viewLifecycleOwner){
            // Визов карты
            if (it?.data?.redirect_url != null){
                // This is the sell direction (fiat on the "to" side). The web screen gets the
                // space-stripped URL, the "from" asset and the raw "from" amount text.
                if (viewModel.pairsExchangerObj.value?.to?.isFiat() == true){
                    Log.e("sellCard cardId", selectedCardId.orEmpty())
                    val correctUrl = it.data?.redirect_url?.replace(" ","")
                    val bundle = Bundle()
                    bundle.putString("url", correctUrl)
                    bundle.putParcelable("fromCoin", viewModel.pairsExchangerObj.value?.from!!)
                    bundle.putString("fromValue", viewModel.fromValue.value)
                    findNavController().navigate(R.id.webOtcFragment, bundle)
                }
            }
            // Покупка карты
            if (it?.data?.redirect_url != null){
                // This is the buy direction (fiat on the "from" side). The bundle has the same
                // shape as in the sell branch, so webOtcFragment cannot tell the two directions
                // apart from these keys.
                if (viewModel.pairsExchangerObj.value?.from?.isFiat() == true){
                    val correctUrl = it.data?.redirect_url?.replace(" ","")
                    val bundle = Bundle()
                    bundle.putString("url", correctUrl)
                    bundle.putParcelable("fromCoin", viewModel.pairsExchangerObj.value?.from!!)
                    bundle.putString("fromValue", viewModel.fromValue.value)
                    findNavController().navigate(R.id.webOtcFragment, bundle)
                }
            }

            // Отправка на KYC
            if (it?.data?.instructions != null){
                val correctUrl = it.data?.instructions?.replace(" ","")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(correctUrl)))
            }
        }

        // The OTC and FIAT request keys share handlers: both "from" keys go to
        // setFromOtcExchangerItem and both "to" keys to setToOtcExchangerItem. The sender must put
        // a BalanceViewItem2 under "PairFiatCryptoObj", or the !! throws. Registering a listener
        // again for the same key replaces the earlier one.
        setFragmentResultListener("FROM_REQUEST_KEY_OTC") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!
            viewModel.setFromOtcExchangerItem(result)
        }

        setFragmentResultListener("TO_REQUEST_KEY_OTC") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!
            viewModel.setToOtcExchangerItem(result)
        }

        setFragmentResultListener("FROM_REQUEST_KEY_FIAT") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!

            viewModel.setFromOtcExchangerItem(result)
        }
        setFragmentResultListener("TO_REQUEST_KEY_FIAT") { _, bundle ->
            val result = bundle.getParcelable<BalanceViewItem2>("PairFiatCryptoObj")!!

            viewModel.setToOtcExchangerItem(result)
        }
    }

    /**
     * Copies the argument amount into the editable amount, but only once the pair, the email and
     * fromValueObj are all set. LiveData hands its current value to each new observer, so when the
     * view is recreated the three observers fire again and the input is reset to fromValueObj,
     * possibly up to three times with the same value.
     */
    private fun setFrom() {
        if (viewModel.pairsExchangerObj.value != null && viewModel.emailObj.value != null && viewModel.fromValueObj.value != null){
            viewModel.setFromValue(viewModel.fromValueObj.value!!)
        }
    }

    /**
     * Root composable: applies the theme, then shows an app bar whose back button pops the
     * navigation stack, with the exchange form under it.
     */
    @Composable
    fun DecentralizedCreateOrderScreen(navController: NavController) {
        ComposeAppTheme {
            Column(
                modifier = Modifier.background(ComposeAppTheme.colors.tyler),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                AppBar(
                    title = TranslatableString.ResString(R.string.transfer_amount),
                    navigationIcon = {
                        HsBackButton(onClick = { navController.popBackStack() })
                    },
                )
                ChoiceOfTokensContent(navController)
            }
        }
    }


    /**
     * LiveData values come in through observeAsState and are null until the first emission.
     * Compose state is taken from the view model through remember, so these delegates read the
     * view model's own state objects; assigning dialogCard writes viewModel.dialogCard.
     */
    @Composable
    fun ChoiceOfTokensContent(navController: NavController) {
        val isRefreshing by viewModel.isRefreshing.observeAsState()
        val pairsExchanger by viewModel.pairsExchangerObj.observeAsState()
        val exchangerInfo by viewModel.exchangerObj.observeAsState()
        val cards by viewModel.cardsObj.observeAsState()
        val fromAmount by remember {
            viewModel.fromValue
        }
        var dialogCard by remember {
            viewModel.dialogCard
        }
        val fromError by remember {
            viewModel.fromError
        }
        val toError by remember {
            viewModel.toError
        }
        val toAmount by remember {
            viewModel.toValue
        }
        val fee by remember {
            viewModel.fee
        }
        val isFromP2P by remember {
            viewModel.isFromP2P
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list all the height left over after the confirm button, which
            // keeps the button pinned to the bottom. The four items are always in this order: from
            // side, switcher, to side, provider info.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp)
            ) {
                item {
                    choiceOfTokensItem1(this@DexpayProviderFragment, navController,
                        pairsExchanger, fromAmount, fromError, cards)
                }
                item {
                    choiceOfTokensItem2(this@DexpayProviderFragment, pairsExchanger,
                        isRefreshing, isFromP2P)
                }
                item {
                    choiceOfTokensItem3(
                        this@DexpayProviderFragment,
                        navController,
                        pairsExchanger, toAmount, toError, cards
                    )
                }
                item {
                    choiceOfTokensItem4(this@DexpayProviderFragment, exchangerInfo, pairsExchanger,
                        fee)
                }
            }
            // A click only starts sendExolixTx. What happens next is driven by the
            // exchangeSendExolixTxObj, exchangeCreatedObj, createObj and onFailedLiveEvent
            // observers in onViewCreated.
            DexButtonPrimaryBlue(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 24.dp),
                text = getString(R.string.Swap_Confirmation),
                onClick = {
                    viewModel.sendExolixTx()
                },
                enabled = viewModel.isValidOrder.value
            )
        }

        // While the dialog is open, pairsExchanger and its "from" asset must be non-null, or the
        // !! throws during composition. The receive address comes from the crypto side: "to" when
        // paying with fiat, "from" otherwise.
        if(dialogCard){
            val address = if(pairsExchanger?.from!!.isFiat()){
                pairsExchanger!!.to?.coinInfo?.coinReceiveAddress

            } else {
                pairsExchanger!!.from?.coinInfo?.coinReceiveAddress
            }
            // Dismissing sets the view model's flag to false. Choosing a card stores its id and
            // flips the flag, which is true while the dialog shows, so the dialog closes either
            // way.
            DialogBankCard(
                cards,
                onDismiss = {
                    dialogCard = false
                },
                onSelectCard = { selectedCardId = it; dialogCard = !dialogCard }
            )
        }
    }

    /**
     * Writing the value recomposes every composable that reads this state.
     */
    private fun choiceOfTokensFlag(state: MutableState<Boolean>, value:Boolean) {
        state.value = value
    }

    /**
     * Draws the token switch for the chosen pair: a progress indicator while refreshing,
     * an active switch that returns the pair to the caller when the target balance is
     * positive and the flow is not from P2P, and an inactive switch otherwise.
     */
    @Composable
    fun Switcher(exchanger: PairsExchangerObj?, isRefreshing: Boolean, isFromP2P: Boolean) {
        Column {
            Spacer(modifier = Modifier.height(10.dp))
            when {
                isRefreshing -> {
                    Row(modifier = Modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(40.dp))
                    }
                }
                else -> {
                    // A null pair, a null "to" asset or a null balance all count as zero. For
                    // example, a balance of 0.5 outside P2P gives the active switch, while 0, or
                    // any balance in P2P mode, gives the inactive icon.
                    val symbolBalance = exchanger?.to?.balance ?: BigDecimal.ZERO
                    when {
                        symbolBalance > BigDecimal.ZERO && !isFromP2P -> {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Sends the pair and the "to" amount exactly as the view
                                        // model holds them to the PROVIDER_KEY listener, then
                                        // leaves this screen. The pair itself is not changed here.
                                        setFragmentResult(
                                            PROVIDER_KEY,
                                            bundleOf(
                                                PAIR_TOKEN_OTC_OBJ to viewModel.pairsExchangerObj.value,
                                                TO_VALUE_OTC to viewModel.toValue.value
                                            )
                                        )
                                        findNavController().popBackStack()
                                    },
                                Arrangement.Center,
                                Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_tokens_switcher),
                                    modifier = Modifier
                                        .size(40.dp),
                                    contentDescription = null)
                            }
                        }
                        else -> {
                            Row(modifier = Modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(R.drawable.ic_tokens_switcher_off),
                                    modifier = Modifier
                                        .size(40.dp),
                                    contentDescription = null)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Paying side: the coin header, the filtered amount input, clear and max buttons, the fiat
     * equivalent, and either the balance or the first card depending on whether "from" is fiat.
     */
    @Composable
    fun TokenItemFrom(
        exchanger: PairsExchangerObj?,
        fromAmount: String,
        fromError: Boolean,
        cards: CardsObj?,
        navController: NavController
    ) {
        val balanceViewItem = viewModel.toOtcBalanceViewItem.observeAsState()
        subhead2_grey(stringResource(R.string.TransactionInfo_YouPay), modifier = Modifier.padding(horizontal = 10.dp), maxLines = 1)
        Spacer(modifier = Modifier.height(4.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    ComposeAppTheme.colors.lawrence,
                    RoundedCornerShape(15.dp)
                )
                .border(
                    0.1f.dp,
                    ComposeAppTheme.colors.lightGrey,
                    RoundedCornerShape(15.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            // Render from Token
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Tapping the "from" coin icon pops the back stack, returning to the previous
                // screen.
                CoinImage(
                    iconUrl = exchanger?.from?.wallet?.coin?.image() ?: "",
                    placeholder = R.drawable.icon_avatar,
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, Color.LightGray, CircleShape)
                        .width(36.dp)
                        .height(36.dp)
                        .clickable(
                            onClick = { navController.popBackStack() }
                        ),
                )
                // Coin name
                headline2_leah(
                        text = exchanger?.from?.coinCode ?: "",
                        modifier = Modifier.padding(horizontal = 8.dp),
                        maxLines = 1
                )

                // Coin badge
                if (!exchanger?.from?.badge.isNullOrBlank()) {
                    // The badge box is drawn only when the badge is non-blank, so the !! chain
                    // inside holds for this composition.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.jeremy),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = exchanger!!.from!!.badge!!,
                            modifier = Modifier
                                .padding(
                                    start = 4.dp,
                                    end = 4.dp,
                                    top = 0.dp,
                                    bottom = 1.dp
                                ),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB
                        )
                    }
                }
                // Set weight to else space fill place
                Spacer(modifier = Modifier.weight(1f))
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Render input amount
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Accepts digits with at most one dot, and also the empty string so the field
                    // can be cleared. For example "12.5" and "" pass, while "1.2.3" and "1a" do
                    // not. The field shows the view model's value, so rejected keystrokes never
                    // appear.
                    val regx = remember { """[\d]*[.]?[\d]*""".toRegex() }
                    BasicTextField(
                        value = fromAmount ,
                        onValueChange = {
                            if (regx.matches(it)) {
                                this@DexpayProviderFragment.viewModel.setFromValue(it)
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(25.dp),
                        textStyle = TextStyle(
                            color = if(fromError)ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                KeyboardHelper.hideKeyboard(requireContext(), view)
                            }
                        ),
                        singleLine = true,
                    )
                    // Render clear have input button
                    Spacer(modifier = Modifier.width(15.dp))
                    // Clearing sets the text "0.0", not an empty string, so the field never ends
                    // up empty through this button.
                    Image(painter = painterResource(id = R.drawable.ic_liquidity_delete),
                        "",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable(onClick = { viewModel.setFromValue("0.0") }))

                    // The max button appears only for a crypto "from" asset. It fills in the
                    // balance as BigDecimal.toString, with no rounding or trimming: a balance of
                    // 1.2300 becomes "1.2300", and a missing balance becomes "0".
                    if (exchanger?.from != null && !exchanger?.from?.isFiat!!) {
                        // Render set have input balance max button
                        Spacer(modifier = Modifier.width(15.dp))
                        Box(modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.exchangeLeah)
                            .clickable(onClick = {
                                viewModel.setFromValue(
                                    (viewModel.pairsExchangerObj.value?.from?.balance ?: BigDecimal.ZERO)
                                        .toString()
                                )

                            }),
                            contentAlignment = Alignment.TopStart) {
                            Text(
                                text = stringResource(R.string.max),
                                modifier = Modifier
                                    .padding(
                                        start = 5.dp,
                                        end = 5.dp,
                                        top = 0.dp,
                                        bottom = 1.dp
                                    ),
                                color = ComposeAppTheme.colors.jacob,
                                maxLines = 1,
                                style = ComposeAppTheme.typography.bodySmall
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 16.dp)
                        .background(
                            if (fromError) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey
                        )

                )
                var expanded by remember { mutableStateOf(false) }
                // Fiat Amount
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { expanded = !expanded }
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Shows the view model's fiat equivalent of the "from" amount, formatted by
                    // displayFiat with a dollar prefix. Tapping the row only toggles expanded.
                    Text(
                        text = "$ ${viewModel.fromFiatValue.value.displayFiat()}",
                        color = ComposeAppTheme.colors.issykBlue,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }
            Divider(
                color = ComposeAppTheme.colors.steel30,
                thickness = 1.dp
            )
            // Render from Balance
            if(exchanger?.from?.isFiat == true) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = cards?.data?.let { if (it.isEmpty()) stringResource(id = R.string.no_card) else it[0].cardNumber } ?: stringResource(id = R.string.no_card),
                        color = ComposeAppTheme.colors.black50,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.Balance_Title),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The balance is placed in the string as is; a null pair or asset prints the
                    // word null followed by an empty coin code.
                    Text(
                        text = "${exchanger?.from?.balance} ${exchanger?.let { it.from?.coinCode ?: "" }}",
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body
                    )
                }
            }
        }
    }

    /**
     * Draws the "to" side of an exchange: its coin, the amount input, the fiat value
     * and either the balance (crypto) or the first card (fiat).
     */
    @Composable
    fun TokenItemTo(
        exchanger: PairsExchangerObj?,
        youGet: String,
        isErrorTo: Boolean,
        cards: CardsObj?,
        navController: NavController,
    ) {
        // Receiving side: it mirrors TokenItemFrom, but the amount field ignores empty input, the
        // coin icon's click does nothing and there is no max button.
        val exchangeObj = viewModel.fromOtcBalanceViewItem.observeAsState()
        subhead2_grey(
            text = stringResource(R.string.TransactionInfo_YouGet),
            modifier = Modifier.padding(horizontal = 10.dp),
            maxLines = 1,
        )
        Spacer(modifier = Modifier.height(5.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(ComposeAppTheme.colors.lawrence, RoundedCornerShape(15.dp))
                .border(
                    width = 0.1.dp,
                    color = ComposeAppTheme.colors.lightGrey,
                    shape = RoundedCornerShape(15.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                 CoinImage(
                    iconUrl = exchanger?.to?.wallet?.coin?.image() ?: "",
                    placeholder = R.drawable.icon_avatar,
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, Color.LightGray, CircleShape)
                        .width(36.dp)
                        .height(36.dp)
                        .clickable(
                            onClick =
                            {
                            }),
                )
                headline2_leah(
                    text = exchanger?.to?.coinCode ?: "",
                    modifier = Modifier.padding(horizontal = 8.dp),
                    maxLines = 1,
                )
                if (!exchanger?.to?.badge.isNullOrBlank()) {
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(ComposeAppTheme.colors.jeremy),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = exchanger!!.to!!.badge!!,
                            modifier = Modifier.padding(
                                start = 4.dp, end = 4.dp,
                                bottom = 1.dp
                            ),
                            color = ComposeAppTheme.colors.bran,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.microSB,
                        )
                    }
                }
                Spacer(Modifier.weight(1f))
            }

            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val amountRegex = remember {
                    Regex("[\\d]*[.]?[\\d]*")
                }
                // Input that fails the check, or an empty field, is dropped, so the field keeps
                // showing the previous youGet value.
                BasicTextField(youGet, { value: String ->
                    if (value.isNotEmpty() && value.matches(amountRegex)) {
                        viewModel.setToValue(value)
                    }
                },
                    modifier = Modifier
                        .weight(1f)
                        .height(25.dp)
                        .padding(start = 16.dp),
                    textStyle = TextStyle(
                        color = if (isErrorTo) ComposeAppTheme.colors.redL else ComposeAppTheme.colors.grey,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    keyboardActions = KeyboardActions(onDone = {
                        KeyboardHelper.hideKeyboard(requireContext(), view)
                    }),
                    singleLine = true
                )
            }

            Spacer(modifier = Modifier.height(4.dp))
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .padding(horizontal = 16.dp)
                    .background(ComposeAppTheme.colors.grey)
            )
            // isFiat is toggled by tapping the fiat row and is not read anywhere else.
            var isFiat by remember { mutableStateOf(false) }
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()

                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clickable(interactionSource = remember {
                        MutableInteractionSource()
                    }, indication = null) {
                        isFiat = !isFiat
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // Shows the view model's fiat equivalent of the "to" amount with a dollar prefix,
                // formatted the same way as on the "from" side.
                val fiatName = "$ " + viewModel.toFiatValue.value.displayFiat()

                Text(
                    text = fiatName,
                    color = ComposeAppTheme.colors.issykBlue,
                    fontSize = 16.sp,
                    maxLines = 1,
                    style = ComposeAppTheme.typography.body,
                )
            }
            Divider(
                color = ComposeAppTheme.colors.steel30,
                thickness = 1.dp,
            )
            // Only an explicit false (a crypto asset) shows the balance row. A null pair or "to"
            // asset takes the else branch and shows the card row.
            if (exchanger?.to?.isFiat == false) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.Balance_Title),
                        color = ComposeAppTheme.colors.grey,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.body,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The balance text appears only when exchangeValue is present and visible;
                    // otherwise the row holds just the label.
                    if (exchanger?.to?.exchangeValue?.visible == true) {
                        val coinName =
                            exchanger?.to!!.balance.toString() + " " + (exchanger?.to?.coinCode
                                ?: "")
                        Text(
                            text = coinName,
                            color = ComposeAppTheme.colors.grey,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.body,
                        )
                    }
                }
            } else {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                            // An empty list shows no_card, a non-empty one shows the first card's
                            // number, and null cards or data fall through the else branch to
                            // no_card as well.
                            Text(
                                text = if (cards?.data?.isEmpty() == true) {
                                    stringResource(R.string.no_card)
                                } else {
                                    cards?.data?.get(0)?.cardNumber
                                        ?: stringResource(R.string.no_card)
                                },
                                color = ComposeAppTheme.colors.black50,
                                fontSize = 16.sp,
                                maxLines = 1,
                                style = ComposeAppTheme.typography.body,
                            )

                }

            }
        }
    }

    /**
     * Shows a fixed provider name, a price row only while viewModel.priceValue is non-null, and
     * two minimum_payment rows, one in each coin.
     */
    @Composable
    fun ProviderInfo(
        exchangerInfo: DexRatesObj?,
        exchanger: PairsExchangerObj?,
        fee: String?
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Row {
                body_grey_a(
                    getString(R.string.provider),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey_a(
                    "Dexpay",
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(10.dp))

            val price = viewModel.priceValue.value
            if (price != null) {
                Row {
                    body_grey_a(
                        getString(R.string.price),
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    body_grey_a(price, fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.height(5.dp))
            }

            val fromCoin = exchanger?.from?.coinCode ?: ""
            val toCoin = exchanger?.to?.coinCode ?: ""
            // Both minimum values are built here from zero, so each row shows zero as formatted by
            // displayRound, followed by the coin code.
            val minFromRate = NumberWrapper(BigDecimal.ZERO)

            val minToRate = NumberWrapper(BigDecimal.ZERO)
            Row {
                body_grey_a(
                    getString(R.string.minimum_payment)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey_a("${minFromRate.displayRound()} $fromCoin")
            }
            Spacer(modifier = Modifier.height(5.dp))
            Row {
                body_grey_a(
                    getString(R.string.minimum_payment)
                )
                Spacer(modifier = Modifier.weight(1f))
                body_grey_a("${minToRate.displayRound()} $toCoin")
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * Forwards to TokenItemFrom, moving navController from second argument to last.
 */
@Composable
private fun choiceOfTokensItem1(
    fragment: DexpayProviderFragment,
    navController: NavController,
    pairsExchanger: PairsExchangerObj?,
    fromAmount: String,
    fromError: Boolean,
    cards: CardsObj?
) {
    fragment.TokenItemFrom(pairsExchanger, fromAmount, fromError, cards, navController)
}

@Composable
private fun choiceOfTokensItem2(
    fragment: DexpayProviderFragment,
    pairsExchanger: PairsExchangerObj?,
    isRefreshing: Boolean?, isFromP2P: Boolean
){
    // observeAsState gives null before isRefreshing first emits, and that null is treated as not
    // refreshing, so the switch appears instead of a spinner.
    fragment.Switcher(pairsExchanger, isRefreshing ?: false, isFromP2P)
}

@Composable
private fun choiceOfTokensItem3(
    fragment: DexpayProviderFragment,
    navController: NavController,
    pairsExchanger: PairsExchangerObj?,
    toAmount: String,
    toError: Boolean,
    cards: CardsObj?
) {
    // Forwards to TokenItemTo, with navController moved to the last argument as for the "from"
    // side.
    fragment.TokenItemTo(pairsExchanger, toAmount, toError, cards, navController)
}

@Composable
private fun choiceOfTokensItem4(
    fragment: DexpayProviderFragment,
    exchangerInfo: DexRatesObj?,
    pairsExchanger: PairsExchangerObj?,
    feeValue: String
) {
    // Passes the fee text on as ProviderInfo's nullable fee parameter; the rate info and pair go
    // through unchanged.
    fragment.ProviderInfo(exchangerInfo, pairsExchanger, feeValue)
}
