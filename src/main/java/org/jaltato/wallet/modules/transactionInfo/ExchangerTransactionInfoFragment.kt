/*
 * Shows the details of one exchanger transaction and routes the user on from it. The fragment
 * takes the item chosen in the shared TransactionsViewModel and builds a TransactionInfoViewModel
 * scoped to this destination from it. It then composes ExchangerTransactionInfoScreen, whose
 * single-item LazyColumn hands the exchange object to ExchangerTransactionItem. Alongside the UI,
 * the fragment listens for a WebDexPay result that opens the send screen. It also pairs the
 * selected exchanger with the wallet's balance items so the exchange provider screen opens once
 * both coins resolve. ExchangerTransactionCard draws one trade summary card whose taps report its
 * index to the view model, and copyText copies a string and confirms it with a success message.
 */
package org.jaltato.wallet.modules.transactionInfo

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import io.taldano.core.findNavController
import io.taldano.core.helpers.HudHelper
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.dexpay.WebDexItem
import org.jaltato.wallet.jaltato.dexpay.WebDexPayFragment
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CombinedLiveData
import org.jaltato.wallet.jaltato.exchange.p2p.utils.FiatMapper
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.getNetworkName
import org.jaltato.wallet.modules.managewallets.ManageWalletsModule
import org.jaltato.wallet.modules.managewallets.ManageWalletsViewModel
import org.jaltato.wallet.modules.send.SendFragment
import org.jaltato.wallet.modules.sendtokenselect.PrefilledData
import org.jaltato.wallet.modules.settings.main.showPayDialog
import org.jaltato.wallet.modules.transactions.TransactionsModule
import org.jaltato.wallet.modules.transactions.TransactionsViewModel
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import java.util.Locale
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.models.Statistic
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.MenuItem
import org.jaltato.wallet.ui.compose.components.body_grey_a
import org.jaltato.wallet.ui.helpers.TextHelper
import kotlin.jvm.internal.Ref

/**
 * Fragment that composes the exchanger transaction screen and wires its navigation side effects:
 * the send screen after a WebDexPay result, HUD messages from the view model, and the exchange
 * provider screen for a selected exchanger.
 */
class ExchangerTransactionInfoFragment : BaseComposeFragment() {
    /**
     * Scoped to the mainFragment navigation graph, so this is the same TransactionsViewModel
     * instance the list screen in that graph uses, and tmpItemToShow carries the item picked
     * there.
     */
    private val viewModelTxs by navGraphViewModels<TransactionsViewModel>(R.id.mainFragment) {
        TransactionsModule.Factory()
    }

    @Composable
    override fun GetContent(navController: NavController) {
        // Registered from inside GetContent, so it is set again on each composition; with
        // FragmentManager, a later listener for the same request key replaces the earlier one.
        setFragmentResultListener(WebDexPayFragment.WEB_DEX_REQUEST_KEY) { _, bienvenido ->
            val webdexItem = bienvenido.getParcelable<WebDexItem>(WebDexPayFragment.WEB_DEX_ITEM)

            // A bundle without the parcel does nothing; an item with a null address throws at the
            // address!! below.
            if (webdexItem != null) {
                // Opens the send screen for the result's wallet with this destination as the entry
                // point, a memo required, and the address and amount prefilled.
                navController.navigate(
                    R.id.sendXFragment,
                    SendFragment.prepareParams(
                        wallet = webdexItem.wallet,
                        sendEntryPointDestId = R.id.exchangerTransactionInfoFragment,
                        title = Translator.getString(
                            R.string.Send_Title,
                            webdexItem.wallet.token.fullCoin.coin.code
                        ),
                        customBackButtonResource = webdexItem.address,
                        memoRequired = true,
                        prefilledData = PrefilledData(webdexItem.address!!, webdexItem.amount)
                    )
                )
            }
        }

        // Read once per composition; the view model factory below captures this value.
        var tmpItemToShow = viewModelTxs.tmpItemToShow

        // Without an item to show, the screen leaves at once and returns before any view model or
        // observer is set up.
        if (tmpItemToShow == null) {
            navController.popBackStack()
            return
        }

        // Scoped to this destination's id, so the factory runs only when that scope has no
        // instance yet; a later tmpItemToShow does not rebuild an existing view model.
        val viewModel by navGraphViewModels<TransactionInfoViewModel>(R.id.exchangerTransactionInfoFragment) {
            TransactionInfoModule.Factory(tmpItemToShow!!)
        }
        // Both view models are created through viewModel() with the nearest ViewModelStoreOwner,
        // here this fragment, and serve only the exchanger pairing below.
        val exchangeToWalletViewModel: BalanceViewModel = viewModel(factory = BalanceModule.Factory())
        val viewModelExchanger = viewModel<ManageWalletsViewModel>(factory = ManageWalletsModule.Factory())

        ExchangerTransactionInfoScreen(
            parent = this, viewModel, navController
        )
        // Warnings and failures from the view model are shown as HUD messages on this fragment's
        // view, and the AML payment event opens the pay dialog.
        viewModel.apply {
            onWarningLiveEvent.observe(viewLifecycleOwner) {
                HudHelper.showWarningMessage(requireView(), it)
            }
            onFailedLiveEvent.observe(viewLifecycleOwner) {
                HudHelper.showErrorMessage(requireView(), it)
            }
            onPayForAmlLiveEvent.observe(viewLifecycleOwner) {
                showPayDialog(this@ExchangerTransactionInfoFragment, navController)
            }
        }
        // Opens the exchange provider screen once both coins of the selected exchanger are resolved
        CombinedLiveData(viewModel.selectExchangerObj, exchangeToWalletViewModel.balanceViewItemsList) { exchangerObj, balanceViewItems ->
            if (exchangerObj != null) {

                // An exchanger owned by the current user only produces a warning; clearing the
                // selection stops the same object from being handled again. A null
                // currentUserExchanger throws here.
                if (exchangerObj.currentUserExchanger!!) {
                    HudHelper.showWarningMessage(requireView(), R.string.your_exchanger)
                    viewModel.selectExchangerObj(null)
                    return@CombinedLiveData
                }
                // Fiat coins are mapped from their ticker by FiatMapper. Other coins are matched
                // against the wallet's balance items when the network name agrees ignoring case
                // and the ticker equals coinCode. A null balance list or no match gives null.
                val fromBvi: BalanceViewItem2? =
                    if (exchangerObj.fromCoin != null && exchangerObj.fromCoin!!.isFiat) FiatMapper.Base()
                        .tickerToBVI(exchangerObj.fromCoin?.ticker!!)
                    else balanceViewItems?.firstOrNull {
                        exchangerObj.fromCoin?.networkName.equals(
                            getNetworkName(it),
                            true
                        ) && exchangerObj.fromCoin?.ticker == it.coinCode
                    }
                // An unmatched coin is enabled in the wallet so a later balance list can contain
                // it. This throws if fromCoin itself is null.
                if (fromBvi == null) {
                    viewModelExchanger.enable(exchangerObj.fromCoin!!)
                }
                // Same resolution as the source side, applied to the destination coin.
                val toBvi: BalanceViewItem2? =
                    if (exchangerObj.toCoin != null && exchangerObj.toCoin!!.isFiat) FiatMapper.Base()
                        .tickerToBVI(exchangerObj.toCoin?.ticker!!)
                    else balanceViewItems?.firstOrNull {
                        exchangerObj.toCoin?.networkName.equals(
                            getNetworkName(it),
                            true
                        ) && exchangerObj.toCoin?.ticker == it.coinCode
                    }
                // Enables the destination coin when no balance item matched it; a null toCoin
                // throws here.
                if (toBvi == null) {
                    viewModelExchanger.enable(exchangerObj.toCoin!!)
                }

                // Navigation waits until both sides resolve. The selection is cleared first so
                // that later emissions of the combined data do not navigate a second time.
                if (fromBvi != null && toBvi != null) {
                    viewModel.selectExchangerObj(null)
                    val bundle = Bundle()
                    val pairs =
                        PairsExchangerObj(from = fromBvi, to = toBvi)
                    // The new destination receives the raw exchanger object and the resolved
                    // from/to pair under these two bundle keys.
                    bundle.putParcelable("exchangerObj", exchangerObj)
                    bundle.putParcelable("pairsExchangerObj", pairs)
                    // Uses the fragment's own findNavController() rather than the navController
                    // passed to GetContent.
                    findNavController().navigate(R.id.newExchangeProviderFragment, bundle)
                }
            }
        }.observe(viewLifecycleOwner) {}

    }
}


/**
 * Full screen: an app bar whose close item pops the back stack, above the transaction details
 * list.
 */
@Composable
fun ExchangerTransactionInfoScreen(parent: Fragment, viewModel: TransactionInfoViewModel, navController: NavController) {
    Column(Modifier.background(ComposeAppTheme.colors.tyler)) {
        AppBar(
            title = stringResource(R.string.TransactionInfo_Title),
            menuItems = listOf(
                MenuItem(
                    title = TranslatableString.ResString(R.string.Button_Close),
                    icon = R.drawable.ic_close,
                    onClick = { navController.popBackStack() },
                )
            )
        )
        ExchangerTransactionInfo(parent, viewModel, navController)
    }
}


/**
 * The list holds exactly one item. The exchange object is read from the view model when the list
 * content is built and handed on in a Ref.ObjectRef holder.
 */
@Composable
fun ExchangerTransactionInfo(parent: Fragment, viewModel: TransactionInfoViewModel, navController: NavController) {
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = PaddingValues(top = 12.dp, bottom = 32.dp),
    ) {
        val exchangeItem: ExchangeObj = viewModel.exchangeItem
        item {
            // Passes the LazyItemScope receiver as the first argument, together with the fragment,
            // controller and view model.
            ExchangerTransactionItem(this, parent, navController, viewModel, Ref.ObjectRef<ExchangeObj>().apply { element = exchangeItem })
        }
    }
}

/**
 * Draws the summary card for one exchange: date, profit, the pair's coin icons, and the sent and
 * received amounts filtered by type. It requires exchangerSettingsObj and its to coin to be
 * non-null, because the !! checks throw otherwise. A tap anywhere on the card passes index to
 * model.expendedItem.
 */
@Composable
internal fun ExchangerTransactionCard(
    fragment: Fragment,
    controller: NavController,
    model: TransactionInfoViewModel,
    obj: ExchangeObj,
    type: ExchangerTransactionType?,
    index: Int
) {
    // May be null; the profit row then formats NumberWrapper(null).
    val statistic: Statistic? = obj.statistic
    val setting: ExchangerSettingObj = obj.exchangerSettingsObj!!

    // Remembered so the same interaction source survives recomposition; indication = null means a
    // tap draws no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    model.expendedItem(index)
                },
            ),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 4.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically)
                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The creation time cdt is formatted by the view model's unixTimeToDate.
            Text(
                model.unixTimeToDate(obj.cdt),
                color = ComposeAppTheme.colors.lightGrey,
                fontSize = 14.sp,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.profit),
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    modifier = Modifier.weight(1f),
                )
                // Profit is the statistic's amount in the destination coin, labelled with the
                // destination ticker.
                Text(
                    NumberWrapper(statistic?.amountInCoinTo).displayRoundEarn() + " " + setting.to!!.ticker,
                    color = ComposeAppTheme.colors.oz,
                    fontSize = 13.sp,
                    modifier = Modifier,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Two 26 dp icons overlap inside a 36 dp box. The to icon sits at the top start,
                // and the from icon is offset 10 dp on both axes, so 10 + 26 = 36 fills the box
                // exactly. The from icon is drawn second, so it lies on top, with the card colour
                // behind it.
                Box(
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .size(36.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    CoinImage(
                        ReserveCoin().apply { uuid = (obj.exchangerSettingsObj?.to?.uuid ?: "").lowercase(Locale.getDefault()) }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp),
                    )
                    CoinImage(
                        ReserveCoin().apply { uuid = (obj.exchangerSettingsObj?.from?.uuid ?: "").lowercase(Locale.getDefault()) }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .offset(x = 10.dp, y = 10.dp)
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                            .background(ComposeAppTheme.colors.lawrence),
                    )
                }
                // Incoming hides the right column, Outgoing hides the left one, and null or any
                // other type shows both. The left column is gated by showTo and the right by
                // showFrom.
                val showFrom = type != ExchangerTransactionType.Incoming
                val showTo = type != ExchangerTransactionType.Outgoing
                Column(modifier = Modifier.weight(0.5f)) {
                    if (showTo) {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(
                                text = obj.exchangerSettingsObj?.to?.ticker ?: "",
                                color = ComposeAppTheme.colors.oz,
                                fontSize = 16.sp,
                            )
                            // The network tag appears only when networkType is set; fiat coins get
                            // green text, others mid grey.
                            if (obj.exchangerSettingsObj?.to?.networkType != null) {
                                val isFiat = obj.exchangerSettingsObj?.to?.isFiat() == true
                                Text(
                                    modifier = Modifier.padding(horizontal = 4.dp),
                                    maxLines = 1,
                                    style = ComposeAppTheme.typography.microSB,
                                    text = obj.exchangerSettingsObj?.to?.networkType ?: "",
                                    color = if (isFiat) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey
                                )
                            }
                        }
                        // The left amount prefers exchangerSentAmount and falls back to amount2;
                        // it is shown with a minus sign in red.
                        Text(
                            text = "-" + NumberWrapper(obj.exchangerSentAmount ?: obj.amount2).displayRound(),
                            color = ComposeAppTheme.colors.redL,
                            fontSize = 14.sp,
                        )
                    }
                }
                // Text separator between the left and right amount columns.
                body_grey_a(">")
                Column(
                    modifier = Modifier.weight(0.5f),
                    horizontalAlignment = Alignment.End
                ) {
                    if (showFrom) {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(
                                text = obj.exchangerSettingsObj?.from?.ticker ?: "",
                                color = ComposeAppTheme.colors.oz,
                                fontSize = 16.sp,
                            )
                            // Same network tag rule as the left column, applied to the from coin.
                            if (obj.exchangerSettingsObj?.from?.networkType != null) {
                                val isFiat = obj.exchangerSettingsObj?.from?.isFiat() == true
                                Text(
                                    modifier = Modifier.padding(horizontal = 4.dp),
                                    maxLines = 1,
                                    style = ComposeAppTheme.typography.microSB,
                                    text = obj.exchangerSettingsObj?.from?.networkType ?: "",
                                    color = if (isFiat) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey
                                )
                            }
                        }
                        // The right amount is amount1, shown with a plus sign in green.
                        Text(
                            text = "+" + NumberWrapper(obj.amount1).displayRound(),
                            color = ComposeAppTheme.colors.greenD,
                            fontSize = 14.sp,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Both 250 ms transitions are remembered so the same specs are reused across
            // recompositions.
            val expandAnim = remember { expandVertically(animationSpec = tween(250)) }
            val collapseAnim = remember { shrinkVertically(animationSpec = tween(250)) }
            AnimatedVisibility(
                visible = true,
                enter = expandAnim,
                exit = collapseAnim
            ) {
                // ExchangerTransactionCardContent returns a function that is invoked at once with
                // the AnimatedVisibility scope. The settings and the nullable statistic are passed
                // in Ref.ObjectRef holders.
                ExchangerTransactionCardContent(obj, Ref.ObjectRef<ExchangerSettingObj>().apply { element = setting }, controller, model, Ref.ObjectRef<Statistic?>().apply { element = statistic }, fragment, type)(this)
            }
        }
    }
}

/**
 * Copies the given text through TextHelper and then shows a success HUD on the parent's view;
 * requireView throws if the fragment has no view at that moment.
 */
internal fun copyText(parent: Fragment, address: String) {
    TextHelper.copyText(address)
    HudHelper.showSuccessMessage(
        parent.requireView(),
        R.string.Hud_Text_Copied
    )
}
