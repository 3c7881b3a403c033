/*
 * Builds the exchanger tab in Jetpack Compose. The tab has a header with avatar, name and a switch
 * back to wallet mode, an exchanger on/off switch, a badge counting active exchanges, the balance,
 * and below them either a reconnect button or a pull-to-refresh list of exchanger setting cards.
 * All data comes from JaltaToViewModel: LiveData and Compose state are read during composition,
 * and one-shot events are observed against the fragment's view lifecycle. Fragment result
 * listeners and intent arguments lead to navigation or to the status dialog, but only while the
 * current destination is mainDexFragment. Each card can be dragged to reveal a delete button and
 * tapped to expand its details, and its ad status switch sends updates back through the view
 * model.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.google.gson.Gson
import io.taldano.core.helpers.HudHelper
import kotlin.math.roundToInt
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.Statistic
import java.math.BigDecimal
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairFragment
import org.jaltato.wallet.jaltato.exchanger.profile.ProfileDexFragment
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.modules.main.MainActivity
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryDefault
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.DexButtonPrimaryBlue
import org.jaltato.wallet.ui.compose.components.HsIconButton
import org.jaltato.wallet.ui.compose.components.captionSB_grey

/**
 * Asks whether to turn the exchanger on after settings were updated. status is the opposite of the
 * current exchanger state, so the dialog appears only while the exchanger is off. When it is
 * already on, the function does nothing.
 */
private fun showChangeStatusDialog(
    parent: Fragment,
    viewModel: JaltaToViewModel,
    settingId: Int?,
) {
    var status = !viewModel.exchangerStatus.value!!
    Log.e("showChangeStatusDialog", "status:$status")
    if (status) {
        // Finds the setting whose id equals settingId. When settingId is null, no id equals it, so
        // dexSetting is null and a confirm only calls stopExchanger.
        var dexSetting = viewModel.onDexExchangerSettingObjs.value?.firstOrNull {
            it.id!! == settingId
        }
        // requireContext needs the fragment to be attached. The dialog uses the app's own dialog
        // style.
        val builder = AlertDialog.Builder(parent.requireContext(), R.style.my_dialog_theme);
        builder.setMessage(Translator.getString(R.string.would_yo_like_to_turn_your_exchange_on))
            .setPositiveButton(
                Translator.getString(R.string.CoinPage_SecurityParams_Yes),
                DialogInterface.OnClickListener { di, i ->
                    viewModel.stopExchanger(status)
                    // Mutates the setting object already held in the view model's list, so the
                    // card reads active = true without a reload. The changed object is then sent
                    // through updateExchangeStatus with an empty completion callback.
                    dexSetting?.apply {
                        active = true

                    }?.let {
                        viewModel.updateExchangeStatus(
                            it,
                            { }
                        )
                    }
                    di.dismiss()
                })
            .setNegativeButton(
                Translator.getString(R.string.BackupRecoveryPhrase_Later),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                })
        val alert = builder.create()
        alert.show()

    }
}

/**
 * Top-level screen composable for the exchanger tab. It wires view-model events to HUD messages
 * and dialogs, registers result listeners, starts the initial list load, and lays out the header,
 * the exchanger switch, the balance and the list. It must be hosted by a Fragment whose view
 * exists, because it reads viewLifecycleOwner and requireView.
 */
@Composable
fun JaltaToScreen(
    parent: Fragment,
    navController: NavController,
    model: JaltaToViewModel = viewModel(
        factory = JaltaToModule.Factory()
    )
) {
    // viewLifecycleOwner throws if the fragment has no view yet. Tying observers to it removes
    // them when the view is destroyed.
    val viewLifecycleOwner = parent.viewLifecycleOwner

    // Keyed on the lifecycle owner, so the four observers are added once per view rather than
    // again on every recomposition, which would show each message several times.
    LaunchedEffect(viewLifecycleOwner) {
    model.onSendSuccessfulLiveEvent.observe(viewLifecycleOwner) {
        // A missing coin pair gives an empty symbol in the success text instead of failing.
        val symbol = it.coinPair?.pair ?: ""
        HudHelper.showSuccessMessage(
            parent.requireView(),
            Translator.getString(R.string.b4_body, symbol)
        )
    }
    model.onFailedLiveEvent.observe(viewLifecycleOwner) {
        HudHelper.showErrorMessage(parent.requireView(), it)
    }
    model.onActivateLiveEvent.observe(viewLifecycleOwner) {
        // The event value is ignored; any emission opens the confirmation for a hard activation.
        showActivateDialog(model, parent.requireContext())
    }
    model.dexServiceErrorLiveEvent.observe(viewLifecycleOwner) {
        HudHelper.showErrorMessageTop(parent.requireView(), it)
    }
    }
    // Runs on every recomposition, but FragmentManager keeps one listener per request key, so each
    // call replaces the previous listener rather than adding another.
    parent.setFragmentResultListener("UPDATED_SETTINGS") { _, bundle ->
        val currentBackStack = navController.currentDestination
        // Results that arrive while another screen is on top are dropped, so the dialog never
        // opens over a different destination.
        if (currentBackStack?.id != R.id.mainDexFragment) {
            return@setFragmentResultListener
        }
        // An absent key yields null, which the dialog treats as "no matching setting".
        val setingId = if (bundle.containsKey("settingId"))
            bundle.getInt("settingId") else null
        showChangeStatusDialog(parent, model, setingId)
    }

    // Keyed on Unit, this runs once each time JaltaToScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Loads the user's settings list first, then handles any pending navigation from intent or
        // fragment arguments.
        model.initUserDexList()
        navigateTo(parent, navController)
    }
    // The avatar URI can be null; the ImageRequest sets an error drawable used when loading fails.
    // The name defaults to an empty string until the LiveData emits.
    val dexLogoUri by model.avatarLiveData.observeAsState()
    val dexNameState by model.nameLiveData.observeAsState("")
    val dexBalance = model.dexBalance.value
    // remember keeps the same State object across recompositions; reading it through the delegate
    // subscribes this composable to its changes.
    val isShowSocketError by remember {
        model.showErrorSocketDialog
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Log.e("avatarLiveData", "avatarLiveData:${dexLogoUri}")
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(dexLogoUri)
                        .error(R.mipmap.ic_dex_launcher)
                        .build()
                ),
                contentDescription = "avatar",
                modifier = Modifier
                    .size(45.dp)  // Размер аватара
                    .clip(CircleShape)
                    .border(1.dp, Color.Gray, CircleShape)
                    .clickable {
                        // Passes the profile's request key in the arguments so the profile screen
                        // can post its result under that key.
                        val bundle = Bundle().apply {
                            putString("requestKey", ProfileDexFragment.REQUEST_KEY)
                        }
                        navController.navigate(R.id.profileDexFragment, bundle)
                    }
            )
            Spacer(modifier = Modifier.width(10.dp))

            Text(
                text = dexNameState.toString(),
                modifier = Modifier.weight(1f),
                color = ComposeAppTheme.colors.oz,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Clip,
                maxLines = 2,
            )

            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = stringResource(R.string.wallet_mode),
                color = ComposeAppTheme.colors.jacob,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The cast requires the hosting activity to be MainActivity; any other host throws
            // ClassCastException when tapped.
            Image(
                painter = painterResource(R.drawable.ic_dex_exchanger_wallet_switcher),
                contentDescription = null,
                modifier = Modifier
                    .size(38.dp)
                    .clickable {
                        (parent.activity as MainActivity).switchToClient()
                    }
            )
        }
        Spacer(modifier = Modifier.height(5.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Same pattern as the socket-error flag: the State object is remembered, and its value
            // drives the switch below.
            val isExchangerOn by remember {
                model.exchangerStatus
            }
            val exchangerStarted = isExchangerOn
            // The switch shows exchangerStatus and does not keep its own checked state. A tap only
            // calls stopExchanger with the requested value, and the switch moves once
            // exchangerStatus changes.
            Switch(
                checked = exchangerStarted,
                onCheckedChange = {
                    model.stopExchanger(it)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(R.color.dex_switch_on),
                    checkedTrackColor = colorResource(R.color.dex_switch_on_bg),
                    uncheckedThumbColor = colorResource(R.color.dex_switch_off),
                    uncheckedTrackColor = colorResource(R.color.dex_switch_off_bg),
                )
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = stringResource(R.string.exchanger),
                modifier = Modifier.wrapContentWidth(),
                color = ComposeAppTheme.colors.oz,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.weight(1f))
            // The list of active socket exchanges. The badge appears only when it has at least one
            // entry and shows the entry count, for example 3 entries shows "3".
            val exchangeActive by model.exchangeActive.observeAsState()
            val redColor = if (exchangeActive.orEmpty().isNotEmpty()) {
                ComposeAppTheme.colors.redL
            } else {
                ComposeAppTheme.colors.jacob
            }
            // Red dot indicator
            if (exchangeActive.orEmpty().isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .clip(CircleShape)
                        .background(redColor)
                        .clickable(
                            enabled = exchangeActive.orEmpty().isNotEmpty()
                        ) {
                            // Opens the confirmation screen with -1 as the setting id, whereas a
                            // card's own badge passes that card's id.
                            val bundle = Bundle().apply {
                                putInt("exchangerSettingsId", -1)
                            }
                            navController.navigate(R.id.dexFiatConfirmFragment, bundle)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "${exchangeActive.orEmpty().size}",
                        color = ComposeAppTheme.colors.white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
        // Formats the view-model balance with the base currency symbol. The value is read from
        // Compose state, so balance changes recompose this text.
        val balanceText = NumberWrapper(dexBalance)
                .displayFiatEarn(model.service.baseCurrency.symbol)
            Text(
                text = balanceText,
                modifier = Modifier.weight(1f),
                color = Color(0xFF3662CF),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }

        // weight(1f) gives the list area all the height left after the header rows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // While the socket error flag is set, the whole list is replaced by a single reconnect
            // button.
            if (isShowSocketError) {
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    ButtonSecondaryDefault(
                        title = Translator.getString(R.string.Reconnect),
                        onClick = {
                            model.reconnect()
                        }
                    )

                }
            } else {
                InitJaltaToList(navController, model)

            }

        }
    }
}

/**
 * Handles a deep-link style argument and registers the pair-result forwarding. The activity intent
 * extra is always removed, and the fragment argument is removed after use, so returning to the
 * screen does not navigate again.
 */
private fun navigateTo(parent: Fragment, navController: NavController) {

    Log.d(
        "navigateTo",
        "${parent.activity?.intent?.extras} ${parent.arguments}"
    )
    parent.activity?.intent?.removeExtra("exchangerSettingsId")
    // For intent passes arguments
    if (parent.arguments?.containsKey("exchangerSettingsId") == true && navController.currentDestination?.id == R.id.mainDexFragment) {
        val argu = Bundle()
        // The argument is read as a String and converted. For example "15" navigates with 15, and
        // a missing or non-String value gives 0. Text that is not a number throws
        // NumberFormatException.
        argu.putInt("exchangerSettingsId", parent.arguments?.getString("exchangerSettingsId")?.toInt() ?: 0)
        parent.arguments?.remove("exchangerSettingsId")
        navController.navigate(
            R.id.dexFiatConfirmFragment, argu)
    }

    // Forwards the bundle from PairFragment's result to the add-pairs-liquidity screen, again only
    // when the main destination is current. As with the other listener, a later registration
    // replaces this one.
    parent.setFragmentResultListener(
        PairFragment.REQUEST_KEY
    ) { _, bundle ->
        if (navController.currentDestination?.id == R.id.mainDexFragment) {
            navController.navigate(R.id.addPairsLiquidityFragment, bundle)
        }
    }
}

/**
 * Builds the refreshable list of setting cards with an "add ads" button below it. The card rows
 * come from InitJaltaToListContent, which also gets the refresh state, the active exchanges and
 * the shared revealed-card holder.
 */
@Composable
private fun InitJaltaToList(
    controller: NavController,
    model: JaltaToViewModel
) {
    val jaltaToLists = model.onDexExchangerSettingObjs.observeAsState()

    // Starts as true so the refresh indicator shows until the first value arrives from the view
    // model.
    val refresh = model.isRefreshingLiveData.observeAsState(true)
    // The value is read and discarded so that this composable recomposes whenever onUpdate
    // changes. The ad status switch increments onUpdate after a successful update, which redraws
    // the cards.
    model.onUpdate.value
    val lazyListState = rememberLazyListState()
    // Holds the id of the one card currently dragged open, or null. Keeping a single id means
    // opening one card closes any other, and a refresh clears it.
    val revealedCardId = remember { mutableStateOf<Int?>(null) }
    // The remembered refresh state is given the current LiveData value on each composition, so the
    // indicator follows isRefreshingLiveData.
    val swipeRefreshState = rememberSwipeRefreshState(refresh.value)
    HSSwipeRefresh(
        state = swipeRefreshState,
        onRefresh = {
            model.initUserDexList()
            revealedCardId.value = null
        },
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Defaults to an empty list, so cards get a non-null list before the first socket
            // update.
            val exchangeActive = model.exchangeActive.observeAsState(listOf())
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = lazyListState
            ) {
                // InitJaltaToListContent returns a function on the LazyColumn scope, which is
                // called here with this so its items are added to the list.
                InitJaltaToListContent(
                    jaltaToLists,
                    controller,
                    model,
                    revealedCardId,
                    exchangeActive,
                    refresh
                )(this)
            }

            // The bottom padding is zero so the button sits directly under the list.
            DexButtonPrimaryBlue(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 0.dp),
                text = stringResource(R.string.add_ads),
                onClick = {
                    InitJaltaToListNavigate(controller)()
                }
            )
        }
    }
}

// A draggable exchanger card with a delete button behind it that removes the setting.
@Composable
internal fun AddressIds(
    controller: NavController,
    model: JaltaToViewModel,
    index: Int,
    setting: ExchangerSettingObj,
    exchangerActive: List<SocketExchangesObj>,
    revealed: Boolean,
    onReveal: () -> Unit,
    onCancel: () -> Unit
) {
    // The delete row is drawn first and the card second, so the card covers the button until it is
    // shifted left.
    Box (Modifier.fillMaxWidth(), Alignment.Center) {
        Row (Modifier.fillMaxSize(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            // Deletes by both list index and setting id; the id must be non-null here. onCancel
            // then closes the revealed state so the next card in that slot does not appear open.
            HsIconButton(onClick = {
                model.removeObj(index, setting.id!!)
                onCancel()
            }, modifier = Modifier
                .fillMaxHeight()
                .width(72.dp),) {
                // Color.Unspecified keeps the icon's own colors instead of tinting it.
                Icon(contentDescription = "delete", imageVector = Icons.Filled.Delete, tint = Color.Unspecified)
            }
        }
        // Reveal and cancel come from the list, which records which single card is open.
        DraggableCardSimple(revealed, onReveal, onCancel) {
            JaltaToCard(controller, model, setting, exchangerActive)
        }
    }

}

// Shown when the exchanger tab has no ads yet.
@Composable
internal fun NoItems(controller: NavController) {
    // The text uses Alignment.Start for the column but centers itself with wrapContent and
    // TextAlign.Center inside its 64 dp side padding.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = Translator.getString(R.string.you_dont_have_any_ads),
            modifier = Modifier
                .padding(start = 64.dp, top = 64.dp, end = 64.dp, bottom = 0.dp)
                .wrapContentHeight(align = Alignment.CenterVertically)
                .wrapContentWidth(align = Alignment.CenterHorizontally),
            color = ComposeAppTheme.colors.oz,
            textAlign = TextAlign.Center,
            style = ComposeAppTheme.typography.headline1
        )
        Spacer(modifier = Modifier.height(25.dp))
        Text(
            text = Translator.getString(R.string.to_work_as_an_exchanger),
            modifier = Modifier
                .padding(horizontal = 64.dp)
                .wrapContentHeight(align = Alignment.CenterVertically)
                .wrapContentWidth(align = Alignment.CenterHorizontally),
            color = ComposeAppTheme.colors.oz,
            textAlign = TextAlign.Center,
            fontSize = 15.sp
        )
    }
}

/**
 * Card that is shifted by the width of the access button when revealed and reacts to horizontal drags.
 */
@Composable
private fun DraggableCardSimple(isRevealed: Boolean, onReveal: () -> Unit, onCancel: () -> Unit, content: @Composable () -> Unit) {
	// Must match the 72 dp width of the delete button in AddressIds, so a revealed card uncovers
	// exactly that button.
	val rightAccessButtonWidth = 72.dp
	val density = LocalDensity.current
	// Converts to pixels for the offset. For example, at density 2.75, 72 dp becomes 198 px.
	val rightAccessButtonWidthPx = with(density) { rightAccessButtonWidth.toPx() }

	// Created once from the first isRevealed value. Later changes to isRevealed reach the card
	// only through the target lambda below.
	val transitionState = remember { MutableTransitionState(isRevealed).apply { targetState = !isRevealed } }
	val transition = updateTransition(transitionState, label = "cardTransition")
	// The offset follows the isRevealed argument, not the transition's state
	val cardOffsetTransition by transition.animateFloat(
		transitionSpec = { spring(dampingRatio = Spring.DampingRatioMediumBouncy) }, label = "cardOffsetTransition"
	) {
		// For example, when revealed the card settles at -198 px on a density 2.75 screen, and at
		// 0 px when closed. The spring gives a small bounce on both moves.
		if (isRevealed) -rightAccessButtonWidthPx else 0f
	}

	Box(modifier = Modifier
		.fillMaxSize()
		.offset { IntOffset(cardOffsetTransition.roundToInt(), 0) }
		.pointerInput(Unit) {
			// Direction alone decides the result, for every drag event, whatever the distance. A
			// move of -3 px calls onReveal and +1 px calls onCancel; a zero delta does nothing.
			detectHorizontalDragGestures(onHorizontalDrag = { change, dragAmount ->
				when {
					dragAmount < 0 -> onReveal()
					dragAmount > 0 -> onCancel()
				}
			})
		}, contentAlignment = Alignment.TopStart
	) {
		content()
	}
}

/**
 * Shows a warning that the coin balance may be below the reserve. Back and outside taps are both
 * disabled, so the OK button is the only way to close it.
 */
private fun showInformDialog(context: Context) {
	val builder: AlertDialog.Builder =
		AlertDialog.Builder(context)
	val alert: AlertDialog = builder
		.setTitle(TranslatableString.ResString(R.string.attention).toString())
		.setMessage(TranslatableString.ResString(R.string.the_balance_of_the_coin_may_be_less_than_the_allocated_reserve_for_exchanges).toString())
		.setPositiveButton(TranslatableString.ResString(R.string.zxing_button_ok).toString()) { di, i ->
			di.dismiss()
		}
		.create()
	alert.setCancelable(false)
	alert.setCanceledOnTouchOutside(false)
	alert.show()
}

/**
 * Asks whether to take over an active session. Only the positive button calls
 * startHardExchangerActivate. Both buttons just dismiss, and the dialog cannot be cancelled any
 * other way.
 */
private fun showActivateDialog(viewModel: JaltaToViewModel, context: Context) {
	AlertDialog.Builder(context)
		.setTitle(TranslatableString.ResString(R.string.active_session).toString())
		.setMessage(TranslatableString.ResString(R.string.you_have_an_active_session).toString())
		.setPositiveButton(TranslatableString.ResString(R.string.CoinPage_SecurityParams_Yes).toString())
		{ di, _ ->
			viewModel.startHardExchangerActivate()
			di.dismiss()
		}
		.setNegativeButton(TranslatableString.ResString(R.string.CoinPage_SecurityParams_No).toString())
		{ di, _ ->
			di.dismiss()
		}
		.create().apply {
			setCancelable(false)
			setCanceledOnTouchOutside(false)
			show()
		}
}

// Card of one exchanger setting: the coin pair, the ad status switch with its warnings,
// the expandable details and a badge with the number of active exchanges.
@Composable
private fun JaltaToCard(
    navController: NavController,
    viewModel: JaltaToViewModel,
    dexItem: ExchangerSettingObj,
    session: List<SocketExchangesObj>?
) {
    // Paired with indication = null below, so tapping the card toggles it without a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val statistic = dexItem.statistic
    // Seeded from the setting object so the expanded state is kept when the LazyColumn disposes
    // the card and later composes it again.
    var isExpanded by remember { mutableStateOf(dexItem.isExpanded) }



    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp)

                .clickable(indication = null, interactionSource = interactionSource) {
                    isExpanded = !isExpanded
                    // Both flags are flipped together: the local state drives this composition,
                    // and the object field carries the state to the card's next creation.
                    dexItem.isExpanded = !dexItem.isExpanded
                },
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ComposeAppTheme.colors.lawrence,
            elevation = 0.dp
        ) {
            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically)
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth().height(87.dp).wrapContentHeight(Alignment.CenterVertically),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(1f).fillMaxHeight()
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The setting id is shown only when the is_release string resource is
                            // exactly "false".
                            if (stringResource(R.string.is_release) == "false") {
                                captionSB_grey(
                                    text = "id: ${dexItem.id}",
                                    modifier = Modifier.padding(start = 12.dp, top = 5.dp, end = 0.dp, bottom = 2.dp),
                                )
                            }
                            captionSB_grey(
                                text = stringResource(R.string.you_pay),
                                modifier = Modifier.padding(start = 12.dp, top = 5.dp, end = 12.dp, bottom = 2.dp),
                            )
                        }
                        Row(
                            modifier = Modifier.weight(1f).fillMaxHeight()
                                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The "you pay" side shows the setting's to coin, and to must be
                            // non-null there. The "you get" side shows from, which may be null and
                            // then gives an empty ticker, no network label and a null icon URL.
                            CoinImage(
                                iconUrl = dexItem.to!!.image(),
                                placeholder = R.mipmap.ic_dex_launcher_round,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(30.dp))
                                    .width(50.dp)
                                    .height(50.dp)
                            )
                            Spacer(Modifier.width(10.dp))
                            Column(
                                modifier = Modifier.wrapContentHeight().weight(1f), // Column to take available space
                                horizontalAlignment = Alignment.CenterHorizontally, // Center horizontally
                            ) {
                                Text(
                                    text = dexItem.to!!.ticker!!,
                                    modifier = Modifier.padding(vertical = 5.dp),
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1
                                )
                                Spacer(Modifier.width(5.dp))
                                // The network label is shown only when networkType returns a
                                // value. It is green for fiat coins and grey for the others.
                                dexItem.to!!.networkType()?.let { networkName ->
                                    Text(
                                        text = networkName,
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        color = if (dexItem.to!!.isFiat()) {
                                            ComposeAppTheme.colors.greenL
                                        } else {
                                            ComposeAppTheme.colors.midGrey

                                        },
                                        maxLines = 1,
                                        style = ComposeAppTheme.typography.microSB,
                                    )
                                }
                            }

                        }
                    }


                    Image(
                        modifier = Modifier.width(36.dp).height(36.dp),
                        painter = painterResource(id = R.drawable.ic_dex_trade_arrow),
                        contentDescription = ""
                    )

                    Column(
                        modifier = Modifier.weight(1f).fillMaxHeight()
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            captionSB_grey(
                                text = stringResource(R.string.you_get),
                                modifier = Modifier.padding(
                                    start = 12.dp,
                                    top = 5.dp,
                                    end = 24.dp,
                                    bottom = 2.dp
                                ),
                            )
                        }
                        Row(
                            modifier = Modifier.weight(1f).fillMaxHeight().padding(
                                start = 12.dp,
                                top = 0.dp,
                                end = 12.dp,
                                bottom = 0.dp
                            ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Spacer(Modifier.height(10.dp))
                            Column(
                                modifier = Modifier.wrapContentHeight().weight(1f), // Column to take available space
                                horizontalAlignment = Alignment.CenterHorizontally, // Center horizontally
                            ) {
                                Text(
                                    text = dexItem.from?.ticker ?: "",
                                    modifier = Modifier.padding(vertical = 5.dp),
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1
                                )
                                Spacer(Modifier.width(5.dp))
                                dexItem.from?.networkType()?.let { networkName ->
                                    Text(
                                        text = networkName,
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        color = if (dexItem.from!!.isFiat()) {
                                            ComposeAppTheme.colors.greenL
                                        } else {
                                            ComposeAppTheme.colors.midGrey

                                        },
                                        maxLines = 1,
                                        style = ComposeAppTheme.typography.microSB,
                                    )
                                }
                            }
                            Spacer(Modifier.width(10.dp))
                            CoinImage(
                                iconUrl = dexItem.from?.image(),
                                placeholder = R.mipmap.ic_dex_launcher_round,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(30.dp))
                                    .width(50.dp)
                                    .height(50.dp)
                            )
                        }
                    }


                }



                Divider(
                    color = ComposeAppTheme.colors.steel30,
                    thickness = 1.dp
                )

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(start = 15.dp, top = 4.dp, end = 15.dp, bottom = 4.dp),) {

                    Row(
                        modifier = Modifier.fillMaxWidth().height(30.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // rememberSaveable seeds the state, but the next line overwrites it with
                        // dexItem.active on every recomposition. The model field therefore always
                        // wins, and the local value matters only between a tap and the next
                        // recomposition.
                        var sharingEnabled by rememberSaveable {
                            mutableStateOf(dexItem.active)
                        }
                        sharingEnabled = dexItem.active
                        Log.e("PING11111", "setting.sharing:${sharingEnabled}")
                        Text(
                            text = stringResource(R.string.ad_status),
                            modifier = Modifier.weight(1f),
                            color = ComposeAppTheme.colors.oz,
                            fontSize = 13.sp
                        )
                        // Uses remember, not rememberSaveable, so an open dialog is not restored
                        // after a configuration change. Dismiss only closes it; confirm also takes the
                        // setting as it is now into the local record (a missing record is the usual cause).
                        var isWarningShown by remember { mutableStateOf(false) }
                        if (isWarningShown) {
                            // The dialog receives the pair status and the token that the view
                            // model maps from the to coin.
                            WarningDialog(
                                pairStatus = dexItem.pairStatus,
                                token = viewModel.getTokenFromCoinDex(dexItem.to),
                                onDismiss = {
                                    isWarningShown = false
                                },
                                onConfirm = {
                                    ConfirmExchangeSettingAction(viewModel, dexItem)()
                                    isWarningShown = false
                                }
                            )
                        }

                        // A non-empty pairStatus shows the edit warning and takes priority.
                        // Otherwise the yellow warning appears only when isYellowWarning holds,
                        // and both icons open the same dialog.
                        if (dexItem.pairStatus.isNotEmpty()) {
                            IconButton(onClick = { isWarningShown = true }) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_warning_edit),
                                    contentDescription = "Warning",
                                    tint = ComposeAppTheme.colors.yellow
                                )
                            }
                        }
                        else if (viewModel.isYellowWarning(dexItem)) {
                            IconButton(onClick = { isWarningShown = true }) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_warning_yellow),
                                    contentDescription = "Warning",
                                    tint = ComposeAppTheme.colors.yellow
                                )
                            }
                        }

                        // The switch is enabled only while the exchanger itself is on and the
                        // setting has no pairStatus. For example, with the exchanger off every
                        // card's switch is grey and ignores taps.
                        Switch(
                            checked = sharingEnabled,
                            onCheckedChange = {
                                sharingEnabled = it
                                dexItem.active = it
                                viewModel.updateExchangeStatus(dexItem) { viewModel.onUpdate.value += 1 }

                            },
                            modifier = Modifier
                                .scale(.8f)
                                .offset(x = 5.dp, y = 0.dp),
                            enabled = viewModel.exchangerStatus.value && dexItem.pairStatus.isEmpty(),
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = colorResource(R.color.dex_switch_on),
                                uncheckedThumbColor = colorResource(R.color.dex_switch_off),
                                checkedTrackColor = colorResource(R.color.dex_switch_on_bg),
                                uncheckedTrackColor = colorResource(R.color.dex_switch_off_bg),
                                disabledCheckedThumbColor = colorResource(R.color.grey),
                                disabledCheckedTrackColor = colorResource(R.color.light_grey),
                                disabledUncheckedThumbColor = colorResource(R.color.grey),
                                disabledUncheckedTrackColor = colorResource(R.color.light_grey),
                            )
                        )
                    }

                    // Orders button for fiat cards
                    if (dexItem.to?.isFiat() == true || dexItem.from?.isFiat() == true) {
                        Row(
                            modifier = Modifier.fillMaxWidth().height(36.dp).clickable {
                                val bundle = Bundle()
                                // A null id leaves the bundle empty, so the orders screen opens
                                // without a setting id.
                                dexItem.id?.let { bundle.putInt("exchangerSettingsId", it) }
                                navController.navigate(R.id.dexAllOrdersFragment, bundle)
                            },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = stringResource(R.string.Orders),
                                modifier = Modifier.weight(1f),
                                color = ComposeAppTheme.colors.oz,
                                fontSize = 13.sp
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_back),
                                contentDescription = "collapse",
                                modifier = Modifier.rotate(180f),
                                tint = ComposeAppTheme.colors.jacob
                            )
                        }
                    }

                    // Expanding and collapsing both animate the height over 250 ms.
                    AnimatedVisibility(
                        visible = isExpanded,
                        enter = expandVertically(animationSpec = tween(250)),
                        exit = shrinkVertically(animationSpec = tween(250))
                    ) {
                        FiatDetailsContent(
                            item = dexItem,
                            statistic = statistic,
                            navController = navController,
                            viewModel = viewModel
                        )
                    }
                }

                // The downward chevron is shown only while the card is collapsed.
                if (!isExpanded) {
                    Divider(
                        modifier = Modifier.padding(vertical = 5.dp),
                        color = ComposeAppTheme.colors.steel30
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth().height(30.dp).padding(bottom = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_back),
                            contentDescription = "collapse",
                            modifier = Modifier.rotate(270f),
                            tint = ComposeAppTheme.colors.jacob
                        )
                    }
                }


            }
        }

        if (session != null) {
            // Keeps the sessions whose setting id matches this card. For example, if two of three
            // sessions carry id 7, card 7 shows a badge with "2".
            val chatList = session.filter { it.exchangerSettingId?.toInt() == dexItem.id }
            if(chatList.isNullOrEmpty().not()) {
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .align(Alignment.TopEnd)
                        .clip(CircleShape)
                        .background(ComposeAppTheme.colors.redL)
                        .clickable {
                            val bundle = Bundle()
                            // The card id must be non-null here. The confirmation screen is opened
                            // for this card's setting only.
                            bundle.putInt("exchangerSettingsId", dexItem.id!!)
                            navController.navigate(R.id.dexFiatConfirmFragment, bundle)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = chatList.size.toString(),
                        color = ComposeAppTheme.colors.white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
    }
}

// The expanded part of a card: the ad's limits and what has been exchanged on it so far.
@Composable
private fun FiatDetailsContent(
    item: ExchangerSettingObj,
    statistic: Statistic?,
    navController: NavController,
    viewModel: JaltaToViewModel
) {
    // Missing coins give empty tickers, so the unit suffixes below become blank rather than
    // failing.
    val from = item.from?.ticker ?: ""
    val to = item.to?.ticker ?: ""
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // The price is shown in the to ticker. The minimum and maximum are shown in from and the
        // reserve in to; each of these three shows an empty value when unset.
        FiatDetailsRow(stringResource(R.string.price), "${NumberWrapper(item.coinPair.price).displayRound()} $to")
        FiatDetailsRow(stringResource(R.string.minimum_payment), item.minimumExchangeAmountCoin1?.let { "${NumberWrapper(it).displayRound()} $from" } ?: "")
        FiatDetailsRow(stringResource(R.string.maximum_payment), item.maximumExchangeAmountCoin1?.let { "${NumberWrapper(it).displayRound()} $from" } ?: "")
        FiatDetailsRow(stringResource(R.string.reserve), item.reserveLimitation?.let { "${NumberWrapper(it).displayRound()} $to" } ?: "")
        // A null statistic shows zero for the count, received, sales and PnL rows instead of
        // hiding them.
        FiatDetailsRow(stringResource(R.string.Transactions_Title), "${statistic?.transactionCount ?: 0}")
        FiatDetailsRow(stringResource(R.string.received), "${NumberWrapper(statistic?.amountInCoinFrom ?: BigDecimal.ZERO).displayRound()} $from")
        FiatDetailsRow(stringResource(R.string.sales), "${NumberWrapper(statistic?.amountInCoinTo ?: BigDecimal.ZERO).displayRound()} $to")
        FiatDetailsRow(
            stringResource(R.string.pnl),
            NumberWrapper(statistic?.amountInUsdt ?: BigDecimal.ZERO).displayFiatEarn(viewModel.service.baseCurrency.symbol)
        )
    }
}

/**
 * One label and value line in the details. The label takes the free width and the value stays on a
 * single line at the right.
 */
@Composable
private fun FiatDetailsRow(title: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().height(26.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, modifier = Modifier.weight(1f), color = ComposeAppTheme.colors.grey, fontSize = 13.sp)
        Text(text = value, color = ComposeAppTheme.colors.oz, fontSize = 13.sp, maxLines = 1)
    }
}
