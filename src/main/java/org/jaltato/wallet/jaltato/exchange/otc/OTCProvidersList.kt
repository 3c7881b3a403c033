/*
 * Renders an OTC exchange screen in Compose: a card where the user picks the source and target
 * coins and types an amount, a header with a sort chooser, and a scrolling list of provider
 * quotes. OTCProvidersList reads the view model's LiveData and passes the current values down as
 * plain parameters to OTCPairCard and ProviderCard, so both redraw each time the view model posts.
 * User input goes back through view model setters and the *Action helpers, and the view model then
 * publishes the new values. Tapping a provider builds a Bundle and navigates to a screen for that
 * provider. The sort choice lives in the view model's sortedIndex state.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.CircleShape
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.RatesObj
import org.jaltato.wallet.jaltato.exchange.otc.ui.EmailAlertDialog
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage

/**
 * Entry point of the screen and the only place where view model data enters the composition. It
 * emits its pieces straight into the caller's layout with no wrapping container: the pair card, a
 * header row, then a Column that holds the provider list.
 */
@Composable
fun OTCProvidersList(
    parent: Fragment,
    navController: NavController,
    viewModel: NewExchangeMainViewModel,
    navOptions: NavOptions
) {
    // observeAsState yields null until each LiveData first holds a value, so all four values can
    // be null on the first frames. Every later emission recomposes this function and the children
    // that read it.
    val providers by viewModel.otcProvidersViewItems.observeAsState()
    val fromBalance by viewModel.fromOtcBalanceViewItem.observeAsState()
    val toBalance by viewModel.toOtcBalanceViewItem.observeAsState()
    val amountFromOtc by viewModel.amountFromOtc.observeAsState()

    Log.e("initOtcList", "providers:" + providers!!.size)

    // The pair card gets the same observed values as the provider cards, so the coins and amount
    // in the card and in each quote come from the same read.
    OTCPairCard(
        navController,
        viewModel,
        fromBalance,
        toBalance,
        amountFromOtc,
        parent = parent,
        navOptions = navOptions
    )
    Spacer(modifier = Modifier.height(16.dp))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(24.dp)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = Translator.getString(R.string.providers),
            color = Color(0xFF9DA0A8),
            maxLines = 1,
            style = ComposeAppTheme.typography.body
        )
        // The weighted spacer takes all the free width and pushes the sort chooser to the right
        // end of the row.
        Spacer(modifier = Modifier.weight(1f))
        SpinnerView(parent, viewModel)
    }
    Spacer(modifier = Modifier.height(5.dp))

    // Created outside the Column so the list keeps its scroll position across recompositions,
    // including when the provider data is replaced.
    val state = rememberLazyListState()
    Column(modifier = Modifier.fillMaxSize()) {
        // Nothing is listed while providers is null. Once it is set, its entries become a list of
        // name/rates pairs, which is the form ProviderCard takes.
        providers?.let { providers ->
            val list = providers.toList()

            // weight(1f) gives the LazyColumn the height the Column has left, so it scrolls inside
            // a bounded area.
            LazyColumn(modifier = Modifier.weight(1f), state = state) {
                // The amount is passed as a string without its sign, or "0.0" when no amount is
                // set, and it becomes the amountFrom navigation argument.
                itemsIndexed(list) { index, item ->
                    ProviderCard(
                        viewModel,
                        navController,
                        index,
                        item,
                        fromBalance,
                        toBalance,
                        amountFromOtc?.stringAbs() ?: "0.0"
                    )
                }
            }
        }
    }
}

/**
 * One row of the provider list. viewItem.first is the provider name and viewItem.second is its
 * quote, which may be null. A tap on either of the two names matched below opens that provider's
 * own screen; any other name first asks for an email address.
 */
@Composable
fun ProviderCard(
    viewModel: NewExchangeMainViewModel,
    navController: NavController,
    index: Int,
    viewItem: Pair<String, RatesObj?>,
    from: BalanceViewItem2?,
    to: BalanceViewItem2?,
    amountFromOtc: String
) {

    // Kept per card with remember, so each provider has its own dialog flag. Each dialog callback
    // flips it back to false.
    var showDialogEmail by remember { mutableStateOf(false) }
    if (showDialogEmail) {
        // Dismiss and cancel only hide the dialog. OK adds the entered email to the same arguments
        // the direct routes send, then opens the generic provider screen.
        EmailAlertDialog(onDismiss = {
            showDialogEmail = !showDialogEmail
        }, onCancelClick = {
            showDialogEmail = !showDialogEmail
        }, onOkClick = { email ->
            showDialogEmail = !showDialogEmail
            val bundle = Bundle()
            viewItem.second?.let {
                // The quote is added only when present, so for a provider without rates the
                // destination finds no "exchangerObj" key.
                bundle.putParcelable("exchangerObj", it as Parcelable)
            }
            bundle.putParcelable("pairsExchangerObj", viewModel.getPairsOtcExchangerObj())
            bundle.putString("amountFrom", amountFromOtc)
            bundle.putString("email", email)
            navController.navigate(R.id.newExchangeOtcProviderFragment, bundle)
        })
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable {
                // Routing uses an exact string match on the name. Each of the two matched names
                // has its own destination, and every other name goes through the email dialog
                // first.
                if (viewItem.first == "EXOLIX") {
                    val bundle = Bundle()
                    viewItem.second?.let {
                        bundle.putParcelable("exchangerObj", it as Parcelable)
                    }
                    // The pair carries both sides' receive addresses.
                    bundle.putParcelable("pairsExchangerObj", viewModel.getPairsOtcExchangerObj())
                    bundle.putString("amountFrom", amountFromOtc)
                    navController.navigate(R.id.exolixOtcProviderFragment, bundle)
                } else if (viewItem.first == "EXZI") {
                    val bundle = Bundle()
                    viewItem.second?.let {
                        bundle.putParcelable("exchangerObj", it as Parcelable)
                    }
                    bundle.putParcelable("pairsExchangerObj", viewModel.getPairsOtcExchangerObj())
                    bundle.putString("amountFrom", amountFromOtc)
                    navController.navigate(R.id.exziOtcProviderFragment, bundle)
                } else {
                    // Flipping from false shows the dialog on the next recomposition; navigation
                    // then happens from its OK callback.
                    showDialogEmail = !showDialogEmail
                }
            },
        shape = RoundedCornerShape(16.dp), backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .padding(10.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {

            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The logo follows the same name checks as the click handler, and any other
                // provider gets the shared fallback image.
                Image(
                    painter = painterResource(
                        if (viewItem.first == "EXOLIX") R.drawable.ic_exolix
                        else if (viewItem.first == "EXZI") R.drawable.ic_exzi
                        else R.drawable.ic_logo_mercuryo_full
                    ),
                    contentDescription = "coin icon",
                    modifier = Modifier
                        .width(50.dp)
                        .height(50.dp)
                        .clip(CircleShape)
                )
                Text(
                    text = viewItem.first, modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp),
                    color = ComposeAppTheme.colors.oz,
                    fontWeight = FontWeight.Bold
                )
            }
            // Without a quote the card shows only the logo and the name, with no amount column.
            if (viewItem.second != null) {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .padding(horizontal = 10.dp),
                    horizontalAlignment = Alignment.End
                ) {

                    // The enclosing check makes second non-null, so these !! cannot throw. The
                    // field shown depends on the source: data.amount for a fiat source, otherwise
                    // data.fiatAmount. If data is null, the amount is null and goes to
                    // NumberWrapper as is.
                    val amount =
                        if (from?.isFiat() == true) viewItem.second!!.data?.amount else viewItem.second!!.data?.fiatAmount
                    val wrapper = NumberWrapper(amount)
                    Text(
                        text = "${to?.coinCode ?: ""} ${wrapper.displayRound()}",
                        color = ComposeAppTheme.colors.greenD,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.headline2
                    )
                    // Shows the pair as "source ~ target", with an empty code for a side that is
                    // not chosen; for example "USD ~ BTC", or "USD ~ " when there is no target.
                    Text(
                        text = (from?.coinCode
                            ?: "") + " ~ " + (to?.coinCode
                            ?: ""),
                        color = Color(0xFF9DA0A8),
                        textAlign = TextAlign.Center,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}

/**
 * Sort chooser in the list header: a compact label that opens a single-choice dialog and writes
 * the chosen index to the view model's sortedIndex.
 */
@Composable
private fun SpinnerView(fragment: Fragment, model: NewExchangeMainViewModel) {
    // remember returns the view model's own state holder, so reads and writes of sortedIndex go
    // straight to shared state without a callback.
    var sortedIndex by remember { model.sortedIndex }
    // List order gives each index its meaning: 0 is price, 1 is rating, 2 is reserve. The P2P
    // spinner shares sortedIndex and can set 3 (online), which shows as price here.
    val spinnerMenu: List<String> = listOf(
        Translator.getString(R.string.price),
        Translator.getString(R.string.rating),
        Translator.getString(R.string.reserve)
    )
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(color = ComposeAppTheme.colors.exchange_leah)
            .clickable {
                // The dialog is a platform AlertDialog, not a composable, so it needs the
                // fragment's context; requireContext throws if the fragment is not attached at tap
                // time.
                val sequences = spinnerMenu.toTypedArray<CharSequence>()
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(fragment.requireContext(), R.style.my_dialog_theme)
                // The current index marks the checked row. Picking row i stores i, which
                // recomposes the label, and closes the dialog at once, so there is no confirm
                // button.
                builder.setSingleChoiceItems(
                    sequences, sortedIndex
                ) { dialogInterface, i ->
                    sortedIndex = i
                    dialogInterface.dismiss()
                }

                builder.show()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(R.drawable.ic_down_24),
                contentDescription = "",
                colorFilter = ColorFilter.tint(ComposeAppTheme.colors.jacob),
                modifier = Modifier.size(15.dp),
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = spinnerMenu.getOrElse(sortedIndex) { spinnerMenu[0] },
                color = ComposeAppTheme.colors.jacob,
                style = ComposeAppTheme.typography.body
            )
        }

    }
}

/**
 * Input card for the pair: source coin on the left, a swap control in the middle, target coin on
 * the right, then the amount field with reset and max controls, and a line with the source
 * balance. The amount field, reset and max work only when a source coin is set, and the swap
 * control only when both coins are set.
 */
@Composable
fun OTCPairCard(
    navController: NavController,
    viewModel: NewExchangeMainViewModel,
    fromBalance: BalanceViewItem2?,
    toBalance: BalanceViewItem2?,
    amountFromOtc: NumberWrapper?,
    parent: Fragment,
    navOptions: NavOptions
) {

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp), shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp
    ) {

        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start,
        ) {
            // Fixed at 80dp tall. The two weighted side columns split equally the width the swap
            // icon leaves.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            // A chosen source is cleared; otherwise the OTC token picker opens.
                            .clickable(onClick = FromPairClickAction(fromBalance, viewModel, toBalance, navController)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Spacer(modifier = Modifier.width(15.dp))

                        // When no source is chosen, an empty URL is passed together with the
                        // avatar placeholder.
                        CoinImage(
                            iconUrl = fromBalance?.coinIconUrl ?: "",
                            placeholder = R.drawable.icon_avatar,
                            modifier = Modifier
                                .clip(CircleShape)
                                .border(1.dp, Color.LightGray, CircleShape)
                                .width(36.dp)
                                .height(36.dp),
                        )
                        Spacer(modifier = Modifier.width(7.dp))

                        Column(Modifier.weight(1f)) {
                            // run renders the code and badge only for a chosen coin. The body
                            // reads fromBalance directly instead of this, which is the same
                            // object.
                            fromBalance?.run {
                                Text(
                                    text = fromBalance.coinCode,
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold
                                )
                                // The badge box appears only for a non-empty badge, so a coin
                                // without one gets no empty pill.
                                if (!fromBalance.badge.isNullOrEmpty()) {
                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(4.dp))
                                            .background(color = ComposeAppTheme.colors.jeremy),
                                    ) {
                                        Text(
                                            text = fromBalance.badge,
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
                            }
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }

                // The swap control needs both sides. With either side missing it shows the off
                // icon and has no click handler.
                if (toBalance == null || fromBalance == null) {
                    Column(
                        modifier = Modifier
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_tokens_switcher_off),
                            contentDescription = null,
                            modifier = Modifier
                                .size(36.dp)
                                .rotate(270F),
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable {
                                // SwitchPairAction(viewModel) returns a function, which is called
                                // right away on each tap.
                                SwitchPairAction(viewModel)()
                            },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_tokens_switcher),
                            contentDescription = null,
                            modifier = Modifier
                                .size(36.dp)
                                .rotate(270F),
                        )
                    }
                }

                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable {
                                // When a target coin is set, a tap swaps the two sides and
                                // re-checks rates with the current amount. amountFromOtc.value
                                // must be set, or the !! throws. fromBalance may be null here and
                                // is passed on as is. With no target coin, the tap opens the
                                // target picker instead.
                                toBalance?.run {
                                    viewModel.setFromOtcExchangerItem(this)
                                    viewModel.setToOtcExchangerItem(fromBalance)
                                    viewModel.checkOtcClientTokensList(viewModel.amountFromOtc.value!!.displayAll())
                                } ?: ToPairClickAction(toBalance, viewModel, fromBalance, navController, navOptions)()
                            },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        Column {
                            // Mirrors the source side's code and badge, but the text comes before
                            // the icon so the group lines up against the right edge.
                            toBalance?.run {
                                Text(
                                    text = toBalance.coinCode,
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold
                                )
                                if (!toBalance.badge.isNullOrEmpty()) {
                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(4.dp))
                                            .background(color = ComposeAppTheme.colors.jeremy),
                                    ) {
                                        Text(
                                            text = toBalance.badge,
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
                            }
                        }
                        Spacer(modifier = Modifier.width(7.dp))

                        CoinImage(
                            iconUrl = toBalance?.coinIconUrl ?: "",
                            placeholder = R.drawable.icon_avatar,
                            modifier = Modifier
                                .clip(CircleShape)
                                .border(1.dp, Color.LightGray, CircleShape)
                                .width(36.dp)
                                .height(36.dp),
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                    }
                }
            }

            Spacer(modifier = Modifier.height(4.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // Logs on every recomposition of this column. The value is true while the amount
                // field is disabled.
                Log.e("BasicTextField", "enabled:" + (fromBalance == null))

                // Tapping the row around the field hides the soft keyboard using the fragment's
                // window token, and the keyboard's Done action below does the same. requireContext
                // and requireView throw if the fragment has no context or view at that moment.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 16.dp)
                        .clickable {
                            // hide keyboard
                            val inputMethodManager = parent.requireContext()
                                .getSystemService(
                                    FragmentActivity.INPUT_METHOD_SERVICE
                                ) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(
                                parent.requireView().windowToken,
                                0
                            )
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Remembered so the pattern is compiled once. As a whole-string match it
                    // accepts digits with at most one dot, such as "12", "12." or ".5", and also
                    // the empty string; it rejects "1.2.3", "-3" and "1,5". It is handed to
                    // FromAmountInputAction, which receives every edit.
                    val regex = remember {
                        Regex("[\\d]*[.]?[\\d]*")
                    }
                    // The field shows amountFromOtc without its sign, or "0.0" when there is
                    // none; a typed amount is capped at the source balance (fiat excepted) and
                    // rechecks the providers' rates.
                    val s = amountFromOtc?.stringAbs() ?: "0.0"
                    val style = TextStyle(
                        color = Color(0xFF3354A5),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // The field is controlled: its text is rebuilt from amountFromOtc on each
                    // composition, so a keystroke sticks only once the view model publishes a new
                    // amount.
                    BasicTextField(
                        value = s,
                        onValueChange = FromAmountInputAction(regex, fromBalance, viewModel, amountFromOtc),
                        modifier = Modifier
                            .weight(1f)
                            .height(25.dp),
                        enabled = fromBalance != null,
                        textStyle = style,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = {
                            // hide keyboard
                            val inputMethodManager = parent.requireContext()
                                .getSystemService(
                                    FragmentActivity.INPUT_METHOD_SERVICE
                                ) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(
                                parent.requireView().windowToken,
                                0
                            )
                        }),
                        singleLine = true,
                        maxLines = 1
                    )

                    Spacer(modifier = Modifier.width(15.dp))

                    // ResetAmountAction(viewModel) is built during composition and passed as the
                    // click handler. Like the max control, it ignores taps while no source coin is
                    // set.
                    Image(
                        painter = painterResource(R.drawable.ic_liquidity_delete),
                        contentDescription = "",
                        Modifier
                            .size(20.dp)
                            .clickable(
                                enabled = fromBalance != null,
                                onClick = ResetAmountAction(viewModel)
                            ),
                    )

                    Spacer(modifier = Modifier.width(15.dp))

                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(color = ComposeAppTheme.colors.exchange_leah)
                            .clickable(enabled = fromBalance != null) {
                                // Unlike reset, the max action is built inside the click lambda,
                                // so a new one is made on each tap.
                                MaxAmountAction(viewModel)()
                            },
                    ) {
                        Text(
                            text = stringResource(id = R.string.max),
                            modifier = Modifier.padding(
                                start = 5.dp,
                                end = 5.dp,
                                bottom = 1.dp
                            ),
                            color = ComposeAppTheme.colors.jacob,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.bodySmall
                        )
                    }

                }

                Spacer(modifier = Modifier.height(3.dp))
                // padding comes before background, so the 1dp line is drawn 16dp in from each
                // side, in line with the amount row's padding.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 16.dp)
                        .background(color = Color(0xFF3354A5)),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                Spacer(
                    modifier = Modifier
                        .width(16.dp)
                        .fillMaxHeight()
                )

                Text(
                    text = Translator.getString(R.string.Balance_Title),
                    modifier = Modifier
                        .weight(1f),
                    color = Color(0xFF9DA0A8),
                    style = ComposeAppTheme.typography.body
                )
                // Shows the source balance and coin code, for example "0.5 BTC". With no source it
                // reads "0.00 " with an empty code. toPlainString writes the number without
                // exponent notation.
                Text(
                    text = (fromBalance?.balance?.toPlainString()
                        ?: "0.00") + " " + (fromBalance?.coinCode
                        ?: ""),
                    modifier = Modifier
                        .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
                    color = Color(0xFF9DA0A8),
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp
                )
                Spacer(
                    modifier = Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                )

            }
        }
    }
}
