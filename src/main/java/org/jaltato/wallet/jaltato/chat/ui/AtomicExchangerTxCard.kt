/*
 * Draws one exchange order as a card with two overlapping coin icons, the pay and get tickers with
 * optional network badges, and a chevron that turns as the card opens. The card keeps no expand
 * state of its own: a tap sends an Expand or Collapse event through eventHandler, and the caller
 * passes the result back as expand, which drives every AnimatedVisibility section and the chevron.
 * When the order's session is not the user's own, a confirm row with a dialog is added. Two
 * remembered countdowns decide when the bottom cancel or refund row can be tapped: one runs from
 * the order's creation time and the other from its second status entry. For each action row, a
 * remembered status string disables the row while it equals the item's current status.
 */
package org.jaltato.wallet.jaltato.chat.ui

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchanger.active.ConfirmDialog
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.CountdownTimer
import org.jaltato.wallet.ui.compose.components.VSpacer
import org.jaltato.wallet.ui.compose.components.captionSB_grey

@Composable
fun AtomicExchangerTxCard(
    item: ExchangeObj,
    expand: Boolean,
    confirmedAmount: BigDecimal = BigDecimal.ZERO,
    navController: NavController,
    eventHandler: (OrderEvent) -> Unit,
    copyText: (String) -> Unit,
    isMySession: (String) -> Boolean,
    chatRow: Boolean
) {

    // Formats with the device's default locale in local time; a null time falls back to the
    // current moment.
    fun unixTimeToDate(time: Long?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date(time ?: System.currentTimeMillis())
        return sdf.format(date)
    }

    // Milliseconds left until startTime + deltaTime; no start counts from now, no delta means one hour
    fun timeEnd(startTime: Long?, deltaTime: Long?): Long {
        Log.d("ChatViewModel", "startTime $startTime deltaTime $deltaTime")
        // Example: a start 5000 ms ago with a delta of 15000 gives 15000 - 5000 = 10000 ms left;
        // once the deadline has passed the result goes negative.
        return (startTime ?: System.currentTimeMillis()) - System.currentTimeMillis() + (deltaTime ?: 3600000L)
    }

    // Turns a number of seconds into a translated "minutes and seconds" or "seconds" phrase; null
    // gives an empty string.
    fun timer(seconds: Long?): String {
        if (seconds == null) return ""
        // Integer division, so 125 seconds gives 2 minutes and a remainder of 125 - 120 = 5
        // seconds; anything under 60 uses the seconds-only string.
        val minutes = seconds / 60
        return if (minutes > 0)
            Translator.getString(R.string.mins_sec_ago, minutes, seconds - minutes * 60)
        else
            Translator.getString(R.string.sec_ago, seconds)
    }

    val localFocusManager = LocalFocusManager.current
    // Passed to clickable together with a null indication, so tapping the card shows no ripple.
    val transactionExpand = remember{ MutableInteractionSource() }
    Card(
        modifier = Modifier
            .padding(
                start = 12.dp,
                top = 0.dp,
                end = 12.dp,
                bottom = 12.dp
            )
            .clickable(transactionExpand, null) {
                // The card only reports the tap; it opens or closes once the caller flips expand
                // and recomposes it.
                if (expand) eventHandler.invoke(OrderEvent.Collapse(item.id)) else eventHandler.invoke(
                    OrderEvent.Expand(item.id)
                )
                // Drops focus from any focused input after the toggle.
                localFocusManager.clearFocus()
            },
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 4.dp
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(align = Alignment.CenterVertically)
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 0.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Remembered so the same 250 ms transition objects are reused on every recomposition
            // instead of being rebuilt.
            val expandVertically = remember{
                expandVertically(
                    tween(250),
                )
            }

            val shrinkVertically = remember{
                shrinkVertically(
                    tween(250),
                )
            }
            val expandVertically1 = remember{
                expandVertically(
                    tween(
                        250
                    ),
                    // Expand from the top.
                    expandFrom = Alignment.Top
                )
            }

            val shrinkVertically1 = remember{
                shrinkVertically(
                    tween(
                        250
                    ),
                    shrinkTowards = Alignment.Top
                )
            }

            Row(modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top) {

                // The 36 dp box fits the two 26 dp icons: the "from" coin sits at the top start,
                // and the "to" coin is shifted 10 dp right and down, so it ends flush with the box
                // edge.
                Box(
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .size(36.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                    CoinImage(
                        iconUrl = ReserveCoin().apply {
                            // The coin id is lowercased with the default locale before image()
                            // builds the icon source from it.
                            uuid = (item.exchangerSettingsObj?.from?.uuid ?: "").lowercase(Locale.getDefault())
                        }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                    )
                    CoinImage(
                        iconUrl = ReserveCoin().apply {
                            uuid = (item.exchangerSettingsObj?.to?.uuid ?: "").lowercase(Locale.getDefault())
                        }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .offset(10.dp, 10.dp)
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                            .background(ComposeAppTheme.colors.lawrence)
                    )

                }

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ){
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top) {

                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {


                            Column(
                                horizontalAlignment = Alignment.Start
                            ) {

                                // The "You pay" caption appears only while the card is expanded;
                                // the ticker row below it is always visible.
                                AnimatedVisibility(
                                    visible = expand,
                                    enter = expandVertically,
                                    exit = shrinkVertically
                                ){
                                    captionSB_grey(stringResource(R.string.TransactionInfo_YouPay))
                                }


                                Row(
                                    verticalAlignment = Alignment.CenterVertically,) {

                                    Text(
                                        text = item.exchangerSettingsObj?.from?.ticker ?: "",
                                        color = ComposeAppTheme.colors.oz,
                                        fontSize = 18.sp
                                    )

                                    // The network badge is drawn only when the source coin has a
                                    // network type.
                                    item.exchangerSettingsObj?.from?.networkType?.let {
                                        Box(
                                            modifier = Modifier
                                                .padding(horizontal = 8.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            Text(
                                                modifier = Modifier.padding(
                                                    start = 4.dp,
                                                    end = 4.dp,
                                                    bottom = 1.dp
                                                ),
                                                text = it,
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                style = ComposeAppTheme.typography.microSB
                                            )
                                        }
                                    }
                                }

                            }

                            CoinImage(
                                iconUrl = R.drawable.arrow_right,
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .width(16.dp)
                                    .height(16.dp)
                            )


                            Column(
                                horizontalAlignment = Alignment.Start
                            ) {

                                AnimatedVisibility(
                                    visible = expand,
                                    enter = expandVertically,
                                    exit = shrinkVertically
                                ) {
                                    // The label builder's result is called with the
                                    // AnimatedVisibilityScope of this block as its argument.
                                    AtomicExchangerYouGetLabel(item)(this)
                                }


                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {

                                    // On the receiving side the badge comes before the ticker,
                                    // mirroring the paying side across the arrow.
                                    item.exchangerSettingsObj?.to?.networkType?.let {
                                        Box(
                                            modifier = Modifier
                                                .padding(end = 8.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            Text(
                                                modifier = Modifier.padding(
                                                    start = 4.dp,
                                                    top = 0.dp,
                                                    end = 4.dp,
                                                    bottom = 1.dp
                                                ),
                                                text = it,
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                style = ComposeAppTheme.typography.microSB
                                            )
                                        }
                                    }
                                    Text(
                                        text = item.exchangerSettingsObj?.to?.ticker ?: "",
                                        color = ComposeAppTheme.colors.oz,
                                        fontSize = 18.sp
                                    )
                                }
                            }

                        }

                        // The weighted spacer takes up all leftover width, which pins the chevron
                        // to the end of the row.
                        Spacer(Modifier.weight(1f))
                        // 0 degrees when expanded and 180 when collapsed, so the up-arrow icon
                        // points up when the card is open and down when it is closed, animating
                        // between the two.
                        val rotationAngle by animateFloatAsState(
                            targetValue = if (expand) 0f else 180f,
                            label = "rotationAngle"
                        )
                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(ComposeAppTheme.colors.jeremy),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                modifier = Modifier.graphicsLayer { rotationZ = rotationAngle },
                                painter = painterResource(R.drawable.ic_arrow_big_up_20),
                                contentDescription = "back button",
                                tint = ComposeAppTheme.colors.jacob
                            )
                        }

                    }

                    AnimatedVisibility(
                        visible = expand,
                        enter = expandVertically,
                        exit = shrinkVertically
                    ){
                        // Passes isClient = false, so the detail section is built for the
                        // exchanger's side of the order; it shows only while expanded.
                        statusContent(item, copyText, navController, isClient = false)
                    }

                    // The status row stays visible whether the card is open or closed.
                    StatusRow(item)

                    // The order-start notice is shown only for someone else's session, and it is
                    // skipped while the status is WAIT_EXCHANGER_VERIFY.
                    if (!isMySession.invoke(item.exchangerSessionId?.sessionId ?: "") && item.status != "WAIT_EXCHANGER_VERIFY") {
                        AnimatedVisibility(
                            visible = expand,
                            enter = expandVertically,
                            exit = shrinkVertically
                        ) {
                            OrderInitNoticeText(item)(this)
                        }
                    }
                }
            }

            VSpacer(8.dp)

            // The chat row navigates with whatever route string ChatRow hands to its callback.
            if (chatRow) {
                Divider()
                ChatRow(item, { navController.navigate(it) }, true)
            }

            // The confirm section is built only when isMySession rejects this order's session id.
            if (!isMySession.invoke(item.exchangerSessionId?.sessionId ?: "")) {
                // This flag is what shows the dialog, and both the dismiss and confirm handlers
                // get the same state holder so they can write it; the dismiss handler is
                // remembered per state holder so it is not recreated on each recomposition.
                var confirmDialog = remember { mutableStateOf(false) }
                if (confirmDialog.value)
                    ConfirmDialog(remember(confirmDialog) { DismissConfirmDialog(confirmDialog) },
                        ConfirmTxAction(eventHandler, item, confirmDialog)
                    )
                Divider()
                // Holds a status string; while it matches item.status the row is not clickable and
                // turns grey. For example, if it holds "NEW", the row stays disabled until the
                // item moves to another status.
                var ignoreConfirm = remember { mutableStateOf("") }

                val allowClickConfirm = ignoreConfirm.value != item.status
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 30.dp)
                        .clickable(allowClickConfirm) {
                            // Gets both the dialog flag and the status holder, so the click
                            // handler can open the dialog and also write the status that disables
                            // the row.
                            DoubleClickConfirmAction(item, confirmDialog, ignoreConfirm)()
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {

                    Text(
                        text = stringResource(
                            R.string.confirm_transfer,
                            NumberWrapper(item.exchangerConfirmedAmount ?: confirmedAmount).displayRound(),
                            item.exchangerSettingsObj?.to?.ticker ?: ""
                        ),
                        color = if (allowClickConfirm) ComposeAppTheme.colors.issykBlue else ComposeAppTheme.colors.grey50,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ComposeAppTheme.typography.headline2
                    )

                }
            }

            val startTimerTime = item.cdt
            // Cancel deadline: 15 seconds after the order's cdt. Because remember has no keys,
            // this is computed once while the card stays in composition and does not follow later
            // changes to cdt. A missing cdt is passed as 0, which makes the start the epoch and
            // the result far below zero.
            val timeEnd = remember { mutableLongStateOf(timeEnd(startTimerTime ?: 0L, 15 * 1000L)) }
            // Refund deadline: measured from the cdt of the second status-history entry, plus
            // timeToRefund seconds (120 when unset). With fewer than two entries the start is
            // null, so it counts from now. Example: if timeToRefund is 120 and that entry is 30 s
            // old, 120000 - 30000 = 90000 ms remain.
            val refundDeltaTime = remember { mutableLongStateOf(
                timeEnd(
                    if ((item.statusHistory?.size ?: 0) > 1) item.statusHistory?.get(1)?.cdt
                    else null, (item.exchangerSettingsObj?.timeToRefund?:120) * 1000L)
            ) }
            // Both flags start true; the finish callbacks below clear them, and only then can the
            // matching refund or cancel condition in showRefund become true.
            val activeTimer = remember { mutableStateOf(true) }
            val activeRefundTimer = remember { mutableStateOf(true) }


            // Keyed on the state holders so the same finish callback, which marks the time as run
            // out, is kept across recompositions,
            // while it still writes into these states.
            CountdownTimer(timeMillis = timeEnd.longValue, activeTimer.value, remember(timeEnd, activeTimer) { { CancelCountdownTick(timeEnd, activeTimer)(0L) } })

            // Same pattern as the cancel timer, but it drives the refund deadline and its own
            // flag.
            CountdownTimer(timeMillis = refundDeltaTime.longValue, activeRefundTimer.value, remember(refundDeltaTime, activeRefundTimer) { { RefundCountdownTick(refundDeltaTime, activeRefundTimer)(0L) } })

            Divider()
            val ignoreAction = remember { mutableStateOf("") }
            // && binds tighter than ||, so the row becomes active either when
            // WAIT_EXCHANGER_VERIFY has outlived the cancel timer or when NEW has outlived the
            // refund timer.
            val showRefund = item.status == "WAIT_EXCHANGER_VERIFY" && !activeTimer.value
                    || item.status == "NEW" && !activeRefundTimer.value
            // Clickable only if that condition holds and no action has already been recorded for
            // the current status.
            val allowClick = showRefund && ignoreAction.value != item.status
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(allowClick) {
                        // The handler gets ignoreAction, so it can record the status it acted on
                        // and disable the row until the status changes.
                        CancelOrRefundAction(eventHandler, item, ignoreAction)()
                    }
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {

                // Whole seconds left, followed by a space, shown only while the value is positive;
                // for example, 9500 ms becomes "9 ".
                val deltaTime2 = (if (timeEnd.longValue > 0) "${timeEnd.longValue / 1000} " else "")
                // The refund time left is rendered through timer() with a trailing comma; for
                // example, 125000 ms becomes timer(125), the 2-minute, 5-second phrase, followed
                // by ", ".
                val deltaTime1 = (if (refundDeltaTime.longValue > 0) timer(refundDeltaTime.longValue / 1000L) + ", " else "")

                // With no client transaction hash the row is labelled as a refund with the refund
                // countdown; otherwise it is labelled as a cancel with the cancel countdown. Both
                // labels lead to the same click handler.
                val headerText = if (item.clientSafe?.transactionHash.isNullOrEmpty())
                    deltaTime1 + stringResource(R.string.refund)
                else
                    deltaTime2 + stringResource(R.string.Button_Cancel)

                Text(
                    text = headerText,
                    color = if (allowClick) ComposeAppTheme.colors.redD else ComposeAppTheme.colors.grey50,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = ComposeAppTheme.typography.headline2
                )

            }

            Spacer(Modifier.height(4.dp))

        }
    }
}
