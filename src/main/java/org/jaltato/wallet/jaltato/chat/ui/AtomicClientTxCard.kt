/*
 * Draws one exchange order as a client-side Compose card: the from/to coin icons and tickers,
 * status details that expand and collapse, a status line, a hint line, an optional chat row, and
 * action rows for agreeing to a changed amount or for cancel/refund. Tapping the card sends Expand
 * or Collapse to eventHandler, and the caller passes the resulting state back in as expand. Two
 * countdowns are built from the order's timestamps: one from item.cdt plus 15 s, and one from the
 * second status-history entry plus a refund window. Each CountdownTimer clears its run flag when
 * it finishes, and the cancel/refund row reads those flags to decide whether it is enabled. All
 * timer state is remembered without keys, so it is computed once, when the card first composes.
 */
package org.jaltato.wallet.jaltato.chat.ui

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusTarget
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
import java.math.MathContext
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.chat.model.ClientEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.CountdownTimer
import org.jaltato.wallet.ui.compose.components.VSpacer

/**
 * isMySession is asked whether a session id belongs to this device, and it decides both the
 * "another device" hint and the Agree button. chatRow adds a divider and a ChatRow under the
 * header. Every order action leaves through eventHandler, and the card itself never changes the
 * order.
 */
@Composable
fun AtomicClientTxCard(
    item: ExchangeObj,
    expand: Boolean,
    navController: NavController,
    eventHandler: (OrderEvent) -> Unit,
    copyText: (String) -> Unit,
    isMySession: (String) -> Boolean,
    chatRow: Boolean
) {
    val focusManager = LocalFocusManager.current
    val currentStatus = item.status
    // An order with a null or empty status draws nothing at all. Because this return comes before
    // any remember call, no card state is kept for such an item.
    if (currentStatus.isNullOrEmpty()) return

    fun unixTimeToDate(unixTime: Long?): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val stamp = Date((unixTime ?: System.currentTimeMillis()))
        return format.format(stamp)
    }

    // Returns the milliseconds left until cdt + deltaTime, using the same epoch-millisecond scale
    // as System.currentTimeMillis. A null delta means one hour. For example, cdt = now − 5000 with
    // delta 15000 gives 10000, and a deadline already past gives a negative number.
    fun timeEnd(cdt: Long, deltaTime: Long?): Long {
        Log.d("ChatViewModel", "startTime $cdt deltaTime $deltaTime")
        val endTime = cdt - System.currentTimeMillis() + (deltaTime ?: 3600_000)
        return endTime
    }

    // The argument is treated as whole seconds, because the caller divides by 1000 first. For
    // example, 125 gives minutes = 2 and a remainder of 5, which is formatted with mins_sec_ago.
    // 45 gives minutes = 0 and is formatted with sec_ago. Null gives an empty string.
    fun timer(millis: Long?): String {
        return millis?.let { tics ->
            val minutes = millis / 60
            if (minutes > 0) {
                Translator.getString(R.string.mins_sec_ago, minutes, tics - minutes * 60)
            } else {
                Translator.getString(R.string.sec_ago, tics)
            }
        } ?: ""
    }

    // The tolerance is amount2 × clientSlippage (0.5 when null) × 0.01, with the final multiply
    // rounded to 8 significant digits. The result is true when amount2 ≤ exchangerConfirmedAmount
    // + tolerance, scaled to 8 decimals. For example, amount2 = 100 and slippage 0.5 give a
    // tolerance of 0.5. A confirmed 99.6 passes (100.1 ≥ 100), while 99.4 fails (99.9 < 100). A
    // null amount2 is compared as −1 with no tolerance, so it passes whenever the confirmed amount
    // is at least −1.
    fun ExchangeObj.isClientSlippageCorrect(): Boolean {
        val amountDiff = (amount2 ?: BigDecimal.ZERO).multiply((clientSlippage ?: BigDecimal(0.5))).multiply(BigDecimal(
            0.01), MathContext(8, RoundingMode.HALF_UP))
        return ((amount2 ?: BigDecimal(-1)) <= ((exchangerConfirmedAmount ?: BigDecimal.ZERO) + amountDiff).setScale(8, RoundingMode.HALF_UP))
    }

    // The whole card toggles expansion: it sends Collapse when expand is true and Expand
    // otherwise. It also clears focus so that no focused field keeps the keyboard up. indication =
    // null removes the press ripple.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp
            )
            .focusTarget()
            .focusable()
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {
                if (expand) eventHandler(OrderEvent.Collapse(orderId = item.id)) else eventHandler(OrderEvent.Expand(orderId = item.id))
                focusManager.clearFocus()
            }),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Two 26 dp coin icons overlap inside a 36 dp box. The "to" icon is offset 10 dp
                // down and right and drawn second with the card background, so it covers part of
                // the "from" icon. Each uuid is lowercased in the default locale before image()
                // resolves it, and icon_avatar is passed as the fallback drawable.
                Box(modifier = Modifier.padding(end = 12.dp).size(36.dp), contentAlignment = Alignment.TopStart) {
                    val coinUIFrom: ReserveCoin = ReserveCoin().apply {
                        this.uuid = item.exchangerSettingsObj?.from?.uuid.orEmpty().lowercase(Locale.getDefault())
                    }
                    val coinUITo: ReserveCoin = ReserveCoin().apply {
                        this.uuid = item.exchangerSettingsObj?.to?.uuid.orEmpty().lowercase(Locale.getDefault())
                    }
                    CoinImage(
                        coinUIFrom.image(),
                        R.drawable.icon_avatar,
                        modifier = Modifier
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                    )
                    CoinImage(
                        coinUITo.image(),
                        R.drawable.icon_avatar,
                        modifier = Modifier
                            .offset(10.dp, 10.dp)
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                            .background(ComposeAppTheme.colors.lawrence)
                    )
                }
                Column(
                    modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    // Header row: from-coin column, arrow, to-coin column, then a spacer that
                    // pushes the rotating toggle arrow to the far end.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Column(
                                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                            ) {
                                // The "from" caption is shown only while expanded and slides in
                                // and out over 250 ms. The enter and exit transitions are
                                // remembered so recompositions reuse the same objects.
                                AnimatedVisibility(
                                    visible = expand,
                                    enter = remember {
                                        expandVertically(
                                            animationSpec = tween(250)
                                        )
                                    },
                                    exit = remember {
                                        shrinkVertically(
                                            animationSpec = tween(250)
                                        )
                                    }) {
                                    Text(
                                        text = stringResource(R.string.order_coin_from),
                                        color = ComposeAppTheme.colors.bran,
                                        fontSize = 12.sp,
                                        modifier = Modifier
                                    )
                                }
                                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        text = item.exchangerSettingsObj?.from?.ticker.orEmpty(), color = ComposeAppTheme.colors.oz, fontSize = 18.sp
                                    )
                                    // The network badge is drawn only when the from coin has a
                                    // networkType. On this side it follows the ticker.
                                    item.exchangerSettingsObj?.from?.networkType?.let { networkType ->
                                        Box(
                                            modifier = Modifier
                                                .padding(horizontal = 8.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy),
                                            contentAlignment = Alignment.TopStart,
                                        ) {
                                            Text(
                                                text = networkType,
                                                style = ComposeAppTheme.typography.microSB,
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                modifier = Modifier.padding(4.dp, 0.dp, 4.dp, 1.dp)
                                            )
                                        }
                                    }

                                }
                            }
                            // A fixed arrow between the two coin columns points from the source
                            // coin to the target coin.
                            CoinImage(
                                R.drawable.arrow_right,
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .width(16.dp)
                                    .height(16.dp)
                            )
                            Column(
                                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                            ) {
                                AnimatedVisibility(
                                    visible = expand,
                                    enter = remember {
                                        expandVertically(
                                            animationSpec = tween(250)
                                        )
                                    },
                                    exit = remember {
                                        shrinkVertically(
                                            animationSpec = tween(250)
                                        )
                                    }) {
                                    Text(
                                        text = stringResource(R.string.order_coin_to),
                                        color = ComposeAppTheme.colors.bran,
                                        fontSize = 12.sp,
                                        modifier = Modifier
                                    )
                                }
                                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                    // On the "to" side the badge comes before the ticker,
                                    // mirroring the "from" side, so both badges sit next to the
                                    // central arrow.
                                    item.exchangerSettingsObj?.to?.networkType?.let { networkType ->
                                        Box(
                                            modifier = Modifier
                                                .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy),
                                            contentAlignment = Alignment.TopStart,
                                        ) {
                                            Text(
                                                text = networkType,
                                                style = ComposeAppTheme.typography.microSB,
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                modifier = Modifier.padding(4.dp, 0.dp, 4.dp, 1.dp)
                                            )
                                        }
                                    }
                                    Text(
                                        text = item.exchangerSettingsObj?.to?.ticker.orEmpty(),
                                        color = ComposeAppTheme.colors.oz,
                                        fontSize = 18.sp
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.weight(1f))

                        // The toggle arrow animates between 0° when expanded and 180° when
                        // collapsed. The up-arrow drawable therefore points down on a collapsed
                        // card.
                        val rotationAngle by animateFloatAsState(
                            targetValue = if(expand)  0f else 180f,
                            label = "rotationAngle"
                        )

                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(ComposeAppTheme.colors.jeremy),
                            contentAlignment = Alignment.Center // <- Выравнивание по центру
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_arrow_big_up_20), // Стрелка вверх
                                contentDescription = "back button",
                                modifier = Modifier
                                    .graphicsLayer {
                                        rotationZ = rotationAngle
                                    },
                                tint = ComposeAppTheme.colors.jacob
                            )
                        }
                    }
                    // The detailed status content is composed only while expanded, using the same
                    // 250 ms vertical transitions as the captions.
                    AnimatedVisibility(
                        visible = expand,
                        enter = remember {
                            expandVertically(
                                animationSpec = tween(250)
                            )
                        },
                        exit = remember {
                            shrinkVertically(
                                animationSpec = tween(250)
                            )
                        }) {
                        statusContent(item, copyText, navController)
                    }

                    //status
                    StatusRow(item)

                    // The hint follows a priority order. While the status is NEW and the slippage
                    // check fails, the slippage warning wins. Otherwise the card shows the
                    // "another device" notice when this device does not own the client session, or
                    // nothing. The warning's first two numbers are amount2 and the confirmed
                    // amount divided by coinPair.price (1 when missing), rounded down to 8
                    // decimals with trailing zeros stripped. For example, 200 at price 2 shows
                    // 100. The raw amounts and tickers follow.
                    val hint = if (!item.isClientSlippageCorrect() && item.status == "NEW") {
                        stringResource(
                            R.string.slippage_warning, NumberWrapper(
                                (item.amount2 ?: BigDecimal.ZERO).divide(
                                    item.coinPair?.price ?: BigDecimal.ONE,
                                    8,
                                    RoundingMode.DOWN
                                ).stripTrailingZeros()
                            ).displayRound(), NumberWrapper(
                                (item.exchangerConfirmedAmount ?: BigDecimal.ZERO).divide(
                                    item.coinPair?.price ?: BigDecimal.ONE, 8, RoundingMode.DOWN
                                ).stripTrailingZeros()
                            ).displayRound(), item.exchangerSettingsObj?.from?.ticker.orEmpty(), NumberWrapper(item.amount2).string(),
                            item.exchangerSettingsObj?.to?.ticker.orEmpty(),
                            NumberWrapper(item.exchangerConfirmedAmount).string(), item.exchangerSettingsObj?.to?.ticker.orEmpty()
                        )
                    } else {
                        if (!isMySession(item.clientSessionId?.sessionId.orEmpty())) {
                            stringResource(R.string.order_init_on_another_device)
                        } else ""
                    }
                    // An empty hint adds no Text, so the card stays compact. A shown hint is
                    // tinted with the status colour.
                    if (hint.isNotEmpty()) Text(
                        text = hint, color = StatusColor(item.status), fontSize = 14.sp
                    )
                }
            }

            VSpacer(8.dp)
            // Routes emitted by ChatRow go straight to navController.navigate.
            if (chatRow) {
                Divider()
                ChatRow(item, { route -> navController.navigate(route) }, needShowVisibility = false)
            }
            // This holds the milliseconds left until cdt + 15 s, computed once on first
            // composition because remember has no keys. A null cdt counts as 0, which yields a
            // large negative value, so the countdown is already over.
            val restartTimer = remember {
                mutableLongStateOf(timeEnd((item.cdt ?: 0L), 15000))
            }
            // The Cancel label's copy of the remaining time, stepped down once a second.
            val cancelTimeLeft = remember { mutableLongStateOf(restartTimer.longValue) }
            // Runs once for the card's lifetime. It subtracts 1000 each second until the value
            // reaches zero or below. For example, 10000 needs ten ticks. A start value that is
            // zero or negative skips the loop, so no seconds prefix is shown.
            LaunchedEffect(Unit) {
                while (cancelTimeLeft.longValue > 0) {
                    delay(1000)
                    cancelTimeLeft.longValue -= 1000
                }
            }
            // Stays true until the client countdown finishes. While it is true, cancelling a NEW
            // order without a hash and cancelling in WAIT_EXCHANGER_VERIFY are both blocked.
            var run = remember {
                mutableStateOf(true)
            }
            // The finish callback is remembered against the two state holders, so CountdownTimer
            // gets the same lambda on every recomposition. When called, it only sets run to false.
            CountdownTimer(
                timeMillis = restartTimer.longValue, run = run.value,
                onFinish = remember(restartTimer, run) { { run.value = false } }
            )

            // This countdown starts from the cdt of the second status-history entry (index 1), or
            // from 0 when that entry is missing. Its window is timeToRefund (120 when null) × 2000
            // ms. For example, 120 gives 240000 ms, which is four minutes.
            val restartExchangerTimer = remember {
                mutableLongStateOf(
                    timeEnd(
                        item.statusHistory?.getOrNull(1)?.cdt ?: 0, (item.exchangerSettingsObj?.timeToRefund ?: 120) * 2000L
                    )
                )
            }
            // Cleared by the exchanger countdown's onFinish. Once it is false, a NEW order that
            // already has a client transaction hash can be refunded.
            var exchangerRun = remember {
                mutableStateOf(true)
            }
            CountdownTimer(
                timeMillis = restartExchangerTimer.longValue, run = exchangerRun.value,
                onFinish = remember(restartExchangerTimer, exchangerRun) { { exchangerRun.value = false } }
            )

            // The Agree row appears only for a NEW order whose slippage check fails and whose
            // client safe has no transaction hash yet.
            var needShow = !(item.isClientSlippageCorrect())
                    && item.status == "NEW"
                    && item.clientSafe?.transactionHash.isNullOrEmpty()
            if (needShow) {
                Divider()
                var requestInProcess = remember { mutableStateOf("") }
                // Tapping stores the current status in requestInProcess. That disables the button
                // until the order's status changes, which blocks a second confirm for the same
                // status. The holder is remembered inside this branch, so it resets if the row
                // leaves composition.
                val agreeEnabled = isMySession(item.clientSessionId?.sessionId.orEmpty()) && requestInProcess.value != item.status
                // Agreeing confirms the order as the client; the button is enabled only when the
                // client session belongs to this device.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = agreeEnabled, onClick = {
                            requestInProcess.value = item.status.orEmpty()
                            eventHandler(
                                ClientEvent.ClientConfirmTx(item)
                            )
                        })
                        .padding(8.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
                ) {
                    // A disabled Agree button is drawn in grey50 instead of issykBlue.
                    Text(
                        text = stringResource(R.string.Button_IAgree),
                        color = if (agreeEnabled) ComposeAppTheme.colors.issykBlue else ComposeAppTheme.colors.grey50,
                        style = ComposeAppTheme.typography.headline2,
                        textAlign = TextAlign.Center,
                        maxLines = 2
                    )
                }
            }
            // The cancel/refund row exists only while the order is NEW or WAIT_EXCHANGER_VERIFY.
            // It keeps its own requestInProcess, separate from the Agree row's.
            if (currentStatus == "WAIT_EXCHANGER_VERIFY" || currentStatus == "NEW") {
                Divider()
                var requestInProcess = remember { mutableStateOf("") }
                // Cancel/refund becomes available once the relevant timer has run out
                val canCancel = if (currentStatus == "WAIT_EXCHANGER_VERIFY") !run.value
                else if (currentStatus == "NEW") {
                    // In the NEW case, a client transaction hash plus a finished exchanger
                    // countdown enables the row, which then acts as a refund. Otherwise the row is
                    // disabled while the client countdown runs. After that countdown ends, the row
                    // is enabled only when there is still no hash. So a hash with the exchanger
                    // countdown still running keeps the row disabled.
                    if (!exchangerRun.value && !item.clientSafe?.transactionHash.isNullOrEmpty()) true
                    else if (run.value) false
                    else item.clientSafe?.transactionHash.isNullOrEmpty()
                } else false
                // As with Agree, a tap blocks further taps until item.status changes.
                val cancelEnabled = canCancel && requestInProcess.value != item.status
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = cancelEnabled, onClick = {
                            requestInProcess.value = item.status.orEmpty()
                            if (currentStatus == "WAIT_EXCHANGER_VERIFY") {
                                // In WAIT_EXCHANGER_VERIFY, a status history of exactly 10 entries
                                // makes the tap send ClientConfirmTx. Any other size sends
                                // ClientCancelTx.
                                if (item.statusHistory?.size == 10) {
                                    eventHandler(
                                        ClientEvent.ClientConfirmTx(item)
                                    )
                                } else {
                                    eventHandler(
                                        ClientEvent.ClientCancelTx(item)
                                    )
                                }
                            } else {
                                // Once the client's safe is sent, the row is its refund.
                                eventHandler(
                                    if (item.clientSafe?.transactionHash.isNullOrEmpty()) ClientEvent.ClientCancelTx(item) else OrderEvent.RefundTx(item)
                                )
                            }
                        })
                        .padding(4.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
                ) {
                    // Without a hash, the label puts the whole seconds left on cancelTimeLeft in
                    // front of Cancel, so 7000 shows "7 Cancel". With a hash, it formats
                    // restartExchangerTimer as seconds through timer() and then refund: 125000 ms
                    // becomes 125 s, shown as 2 min 5 s. A value of zero or below shows just the
                    // word.
                    val timerText = if (item.clientSafe?.transactionHash.isNullOrEmpty()) {
                        (if (cancelTimeLeft.longValue > 0) {
                            "${cancelTimeLeft.longValue / 1000} "
                        } else "") + stringResource(R.string.Button_Cancel)
                    } else {
                        (if (restartExchangerTimer.longValue > 0) {
                            "${timer(restartExchangerTimer.longValue / 1000)}, "
                        } else "") + stringResource(R.string.refund)
                    }
                    // The label is redD while the row accepts taps and grey50 otherwise, so its
                    // colour always matches cancelEnabled.
                    Text(
                        text = timerText,
                        color = if (cancelEnabled) ComposeAppTheme.colors.redD else ComposeAppTheme.colors.grey50,
                        style = ComposeAppTheme.typography.headline2,
                        textAlign = TextAlign.Center,
                        maxLines = 2
                    )
                }
            }
            // Bottom padding for the card, added after whichever action rows were shown.
            VSpacer(12.dp)
        }
    }
}
