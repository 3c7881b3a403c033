/*
 * Renders one exchange order as a tappable card that the caller expands or collapses, showing the
 * coin pair in a header and, when expanded, the rate, amounts, fee, addresses and transaction
 * hashes. The expand flag is owned by the caller: a tap only sends an Expand or Collapse event
 * through eventHandler, and the next composition receives the new flag. Below the header come a
 * status row, an optional warning line, an optional chat row, and up to two action rows: a confirm
 * row and a cancel-or-dispute row. Whether each row shows and is enabled depends on the order
 * status, whether the coins are fiat, the slippage check, isMySession, two countdown timers and a
 * remembered per-button status.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.CountdownTimer
import org.jaltato.wallet.ui.compose.components.VSpacer
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws a single order card. It renders nothing when the status is missing, and every later branch
 * compares item.status against fixed status strings.
 */
@Composable
fun ClientTxCard(
    item: ExchangeObj,
    expand: Boolean,
    navController: NavController,
    eventHandler: (OrderEvent) -> Unit,
    copyText: (String) -> Unit,
    isMySession: (String) -> Boolean,
    chatRow: Boolean,
) {
    // The focus manager is read here so the card's click handler can clear focus after it sends
    // the toggle event.
    val focusManager = LocalFocusManager.current
    // An order with a null or empty status renders nothing at all, and the return comes before any
    // remembered state or timer is created.
    if (item.status.isNullOrEmpty()) {
        return
    }

    // Maps the order status to the confirm row's title. For the two exchanger-verify states the
    // title carries exchangerConfirmedAmount, rounded for display, and the "to" ticker, or an
    // empty ticker when that coin is missing. Any status not listed falls through to the
    // awaiting-confirmation text.
    @Composable
    fun buttonConfirmTitle(tx: ExchangeObj): String = when (tx.status) {
        "NEW",
        "WAIT_EXCHANGER_VERIFY",
        "CLIENT_TRANSACTION_VERIFY",
        "CLIENT_TRANSACTION_FAILED" -> stringResource(R.string.Button_IAgree)

        "EXCHANGER_TRANSACTION_VERIFY",
        "EXCHANGER_TRANSACTION_FAILED" -> stringResource(
            R.string.confirm_received,
            NumberWrapper(tx.exchangerConfirmedAmount).displayRound(),
            tx.exchangerSettingsObj?.to?.ticker ?: ""
        )

        "COMPLETED" -> stringResource(R.string.exchange_confirmed)
        "CANCELED" -> stringResource(R.string.order_canceled)
        "EXPIRED" -> stringResource(R.string.time_expired)
        else -> stringResource(R.string.awaiting_confirmation)
    }

    // Formats epoch milliseconds as year-month-day hours:minutes:seconds in the default locale,
    // and uses the current time when given null. A new formatter is built on every call.
    fun unixTimeToDate(time: Long?): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(Date(time ?: System.currentTimeMillis()))
    }

    // Checks whether the amount the exchanger confirmed, plus the client's slippage allowance,
    // still covers amount2. The allowance is amount2 times clientSlippage percent, and
    // clientSlippage defaults to 0.5 when null.
    fun isClientSlippageCorrect(it: ExchangeObj): Boolean {
        // Works out amount2 × slippage × 0.01 to 8 significant digits. With amount2 = 2 and no
        // clientSlippage this is 2 × 0.5 × 0.01 ≈ 0.01. When amount2 is null the allowance is
        // zero.
        val slippage = it.amount2
            ?.times(it.clientSlippage ?: BigDecimal(0.5))
            ?.multiply(
                BigDecimal(0.01),
                MathContext(8, RoundingMode.HALF_UP)
            ) ?: BigDecimal.ZERO

        // A null confirmed amount counts as zero, and the sum is rounded to 8 decimals. In the
        // example, a confirmed 1.995 gives about 2.005.
        val amountWithSlippage =
            (it.exchangerConfirmedAmount ?: BigDecimal.ZERO)
                .plus(
                    slippage
                ).setScale(8, RoundingMode.HALF_UP)
        // The comparison passes when amount2 is at most the confirmed amount plus the allowance: 2
        // ≤ 2.005 passes, while a confirmed 1.98 gives 1.99 and fails. A null amount2 becomes -1,
        // so it passes whenever the confirmed sum is zero or more.
        return (it.amount2 ?: BigDecimal(-1)) <= amountWithSlippage
    }

    // Returns the milliseconds left until startTime + deltaTime, with deltaTime defaulting to one
    // hour. Starting 5,000 ms ago with a delta of 15,000 gives 10,000. The result is negative once
    // that moment has passed.
    fun timeEnd(startTime: Long, deltaTime: Long?): Long {
        Log.d("ChatViewModel", "startTime $startTime deltaTime $deltaTime")
        return startTime - System.currentTimeMillis() + (deltaTime ?: 3600000L)
    }

    // Formats a number of seconds for the dispute label. It returns an empty string for null.
    fun timer(remainingTimeSeconds: Long?): String {
        if (remainingTimeSeconds == null) return ""
        // Integer division splits the seconds, so 125 gives 2 minutes and 5 seconds.
        val minutes = remainingTimeSeconds / 60
        val seconds = remainingTimeSeconds - (minutes * 60)
        // One minute or more uses the minutes-and-seconds string. Anything under 60, including
        // zero or negative input, goes to the else branch.
        return when (minutes) {
            in 1..Long.MAX_VALUE -> Translator.getString(
                R.string.mins_sec_ago,
                minutes,
                seconds
            )
            else -> {
                // Below one minute the whole value is passed as plain seconds, so 42 gives the
                // seconds-only string with 42.
                Translator.getString(R.string.sec_ago, remainingTimeSeconds)
            }
        }
    }

    // The whole card is the tap target. There is no ripple indication, and a fresh interaction
    // source is remembered for each card position.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp, top = 0.dp)
            .focusTarget()
            .focusable()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Sends the opposite of the current flag, keyed by item.id. The card does not
                // change itself, so it only opens once the caller passes expand = true back in.
                if (expand) {
                    eventHandler.invoke(OrderEvent.Collapse(item.id))
                } else {
                    eventHandler.invoke(OrderEvent.Expand(item.id))
                }
                // Clearing focus after the toggle drops focus that may be held elsewhere when the
                // card is tapped.
                focusManager.clearFocus()
            },
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 4.dp
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically)
                .padding(start = 12.dp, end = 12.dp, bottom = 0.dp, top = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Remembered, so the same 250 ms vertical-expand transition is reused across
            // recompositions by all three AnimatedVisibility blocks below.
            val animationSpecEnter = remember {
                expandVertically(
                    animationSpec = tween(
                        250
                    )
                )
            }
            // The matching 250 ms shrink transition, also shared by those three blocks.
            val animationSpecExit = remember {
                shrinkVertically(
                    animationSpec = tween(
                        250
                    )
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // A 36 dp box that holds two 26 dp coin icons overlapping diagonally: the "from"
                // coin at the top left and the "to" coin below and to the right of it.
                Box(
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .size(36.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    CoinImage(
                        ReserveCoin().apply {
                            // The icon is looked up from a ReserveCoin whose uuid is the "from"
                            // coin's uuid in lowercase under the default locale, or empty when the
                            // coin or uuid is missing. The avatar drawable is the placeholder.
                            uuid = item.exchangerSettingsObj?.from?.uuid?.lowercase(Locale.getDefault())
                                ?: ""
                        }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                    )
                    // The "to" coin is offset 10 dp on both axes and painted in the card color, so
                    // it covers the corner of the "from" icon that it overlaps.
                    CoinImage(
                        ReserveCoin().apply {
                            uuid = item.exchangerSettingsObj?.to?.uuid?.lowercase(Locale.getDefault())
                                ?: ""
                        }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .offset(x = 10.dp, y = 10.dp)
                            .clip(CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .size(26.dp)
                            .background(ComposeAppTheme.colors.lawrence)
                    )
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The column above the "from" ticker holds an AnimatedVisibility
                                // slot tied to expand, using the shared transitions.
                                AnimatedVisibility(
                                    visible = expand,
                                    enter = animationSpecEnter,
                                    exit = animationSpecExit
                                ) {
                                    Row(horizontalArrangement = Arrangement.Start) {
                                    }
                                }
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The "from" ticker, shown as an empty string when the
                                    // settings or coin are missing.
                                    Text(
                                        text = item.exchangerSettingsObj?.from?.ticker
                                            ?: "",
                                        color = ComposeAppTheme.colors.oz,
                                        fontSize = 18.sp,
                                    )

                                    // A small rounded badge with the network type appears only
                                    // when the "from" coin has one. The badge is placed after the
                                    // ticker.
                                    item.exchangerSettingsObj?.from?.networkType?.let {
                                        Box(
                                            modifier = Modifier
                                                .padding(horizontal = 8.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            Text(
                                                text = it,
                                                modifier = Modifier.padding(
                                                    start = 4.dp,
                                                    end = 4.dp,
                                                    bottom = 1.dp
                                                ),
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                style = ComposeAppTheme.typography.microSB,
                                            )
                                        }
                                    }
                                }

                            }

                            // The arrow between the two sides is a drawable passed as iconUrl and
                            // drawn at 16 dp.
                            CoinImage(
                                iconUrl = R.drawable.arrow_right,
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .width(16.dp)
                                    .height(16.dp)
                            )

                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                AnimatedVisibility(
                                    visible = expand,
                                    enter = animationSpecEnter,
                                    exit = animationSpecExit
                                ) {
                                    Row(horizontalArrangement = Arrangement.End) {
                                    }
                                }
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // On the "to" side the network badge comes before the ticker,
                                    // mirroring the "from" side, and it also appears only when
                                    // networkType is non-null.
                                    item.exchangerSettingsObj?.to?.networkType?.let {
                                        Box(
                                            modifier = Modifier
                                                .padding(end = 8.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            Text(
                                                text = it,
                                                modifier = Modifier.padding(
                                                    start = 4.dp,
                                                    top = 0.dp,
                                                    end = 4.dp,
                                                    bottom = 1.dp
                                                ),
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                style = ComposeAppTheme.typography.microSB
                                            )
                                        }
                                    }
                                    Text(
                                        text = item.exchangerSettingsObj?.to?.ticker
                                            ?: "",
                                        color = ComposeAppTheme.colors.oz,
                                        fontSize = 18.sp,
                                    )
                                }

                            }
                        }

                        // The weighted spacer pushes the expand indicator to the far end of the
                        // header row.
                        Spacer(modifier = Modifier.weight(1f))

                        // The indicator animates between 0° when expanded and 180° when collapsed,
                        // so the up-arrow icon points down while the card is closed.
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
                            // The rotation is applied in a graphics layer around the icon's
                            // center, so the icon turns in place without changing its layout size.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_arrow_big_up_20),
                                contentDescription = "back button",
                                modifier = Modifier.graphicsLayer {
                                    rotationZ = rotationAngle
                                    transformOrigin = TransformOrigin.Center
                                },
                                tint = ComposeAppTheme.colors.jacob,
                            )
                        }
                    }

                    // The detail block slides open and closed with the expand flag. Its rows are
                    // composed only while it is visible or animating.
                    AnimatedVisibility(
                        visible = expand,
                        enter = animationSpecEnter,
                        exit = animationSpecExit
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The exchange-rate row shows both tickers and the pair price. It
                            // displays 1 when coinPair or its price is null, while valD is then
                            // null.
                            VSpacer(4.dp)
                            //Exchange price BTC_ETH 28 999
                            AddressConstructionItem(
                                copyText = copyText,
                                label = stringResource(R.string.exchange_rate),
                                value = stringResource(
                                    R.string.exchange_rate_value,
                                    item.exchangerSettingsObj?.from?.ticker ?: "",
                                    item.exchangerSettingsObj?.to?.ticker ?: "",
                                    NumberWrapper(
                                        item.coinPair?.price ?: BigDecimal.ONE
                                    ).displayRound()
                                ),
                                valD = item.coinPair?.price?.toDouble(),
                                coin = item.exchangerSettingsObj?.from
                            )
                            // The next rows list, in order: the exchanger's address in the "from"
                            // network, amount1 in the "from" coin, amount2 in the "to" coin, the
                            // client slippage percent, the fee, the exchanger's and client's
                            // addresses in the "to" network, and then optional sender, status and
                            // hash rows.
                            VSpacer(4.dp)
                            //Address
                            AddressConstructionItem(
                                copyText = copyText,
                                label = stringResource(R.string.address),
                                value = null,
                                address = item.exchangerWalletAddress,
                                coin = item.exchangerSettingsObj?.from
                            )

                            //Amount: 0.003 BTC
                            AddressConstructionItem(
                                copyText = copyText,
                                label = stringResource(R.string.amount),
                                valD = item.amount1?.toDouble(),
                                coin = item.exchangerSettingsObj?.from,
                                value = stringResource(
                                    R.string.amount_value,
                                    NumberWrapper(item.amount1).displayRound(),
                                    item.exchangerSettingsObj?.from?.ticker ?: ""
                                )
                            )

                            //Client amount: 5.01 ETH
                            AddressConstructionItem(
                                copyText = copyText,
                                label = stringResource(R.string.client_amount),
                                value = stringResource(
                                    R.string.amount_value,
                                    NumberWrapper(item.amount2).displayRound(),
                                    item.exchangerSettingsObj?.to?.ticker ?: ""
                                ),
                                valD = item.amount2?.toDouble(),
                                coin = item.exchangerSettingsObj?.to
                            )

                            //Client slippage
                            AddressConstructionItem(
                                copyText = copyText,
                                label = stringResource(R.string.client_slippage),
                                value = stringResource(
                                    R.string.percent_value,
                                    NumberWrapper(item.clientSlippage).displayRound()
                                ),
                                valD = item.clientSlippage?.toDouble(),
                            )

                            // The fee the order charges in the "to" coin, as zero when it is null.
                            val clientBlockchainFee = item.transactionFee ?: BigDecimal.ZERO

                            //Client blockchain gas fee = Blockchain fee + Blockchain gas fee
                            AddressConstructionItem(
                                copyText = copyText,
                                label =
                                    if (item.status == "NEW") {
                                        // Both branches of the status check use the same label
                                        // string.
                                        stringResource(R.string.client_blockchain_gas_fee)
                                    } else {
                                        stringResource(R.string.client_blockchain_gas_fee)
                                    },
                                value = stringResource(
                                    R.string.amount_value,
                                    NumberWrapper(clientBlockchainFee)
                                        .displayRound(),
                                    item.exchangerSettingsObj?.to?.ticker?.uppercase()
                                        ?: ""
                                ),
                                valD = clientBlockchainFee?.toDouble(),
                                coin = item.exchangerSettingsObj?.to
                            )

                            //Exchanger's address
                            AddressConstructionItem(
                                copyText = copyText,
                                label = stringResource(R.string.exchangers_address),
                                value = null,
                                address = item.exchangerWalletAddressInNetwork2,
                                coin = item.exchangerSettingsObj?.to
                            )

                            //Client's address
                            AddressConstructionItem(
                                copyText = copyText,
                                label = stringResource(R.string.clients_address),
                                value = null,
                                address = item.clientWalletAddress,
                                coin = item.exchangerSettingsObj?.to
                            )

                            //Sender's wallet address
                            if (!item.clientSentFromAddress.isNullOrEmpty()) {
                                // The sender's address row appears only when the client sent from
                                // a non-empty address. It is marked refundable when refundTxHash
                                // is non-empty.
                                AddressConstructionItem(
                                    copyText = copyText,
                                    label = stringResource(R.string.senders_address),
                                    value = null,
                                    address = item.clientSentFromAddress,
                                    coin = item.exchangerSettingsObj?.from,
                                    refundable = !item.refundTxHash.isNullOrEmpty()
                                )
                            }

                            // The client transaction status is shown as a small grey line only
                            // when it is non-empty.
                            if (!item.clientTransactionStatus.isNullOrEmpty()) {
                                Text(
                                    text = item.clientTransactionStatus ?: "",
                                    color = ComposeAppTheme.colors.grey50,
                                    fontSize = 12.sp,
                                    modifier = Modifier
                                        .clickable {
                                        }
                                        .padding(vertical = 2.dp))
                            }

                            // The incoming-transfer hash row uses the "from" coin. explorer is
                            // passed as null, so the row gets only the coin.
                            if (!item.clientTransactionHash.isNullOrEmpty()) {
                                //Tx of the incoming transfer
                                AddressConstructionItem(
                                    copyText = copyText,
                                    label = stringResource(R.string.tx),
                                    value = null,
                                    hash = item.clientTransactionHash,
                                    explorer = null,
                                    coin = item.exchangerSettingsObj?.from
                                )
                            }

                            // The outgoing-transfer hash row uses the "to" coin, and it appears
                            // only when the exchanger's hash is non-empty.
                            if (!item.exchangerTransactionHash.isNullOrEmpty()) {
                                //Tx of the outgoing transfer
                                AddressConstructionItem(
                                    copyText = copyText,
                                    label = stringResource(R.string.tx),
                                    value = null,
                                    hash = item.exchangerTransactionHash,
                                    explorer = null,
                                    coin = item.exchangerSettingsObj?.to
                                )
                            }
                            VSpacer(4.dp)
                        }
                    }

                    // The status row is drawn for every order, expanded or not, right under the
                    // header and details.
                    StatusRow(item)

                    // The line under the status is a slippage warning only when the status is NEW
                    // and the slippage check fails. Otherwise it is a note that the order belongs
                    // to another device, or it is empty.
                    val text: String = if (isClientSlippageCorrect(item) || item.status != "NEW") {
                        // A missing client session becomes an empty id, and isMySession decides
                        // what that means.
                        val sessionId = item.clientSessionId?.sessionId
                            ?: ""
                        // When this device's session does not match the order's session id, the
                        // text says the order was started on another device.
                        if (!isMySession(sessionId)) {
                            stringResource(R.string.order_init_on_another_device)
                        } else {
                            ""
                        }
                    } else stringResource(
                        R.string.slippage_warning,
                        NumberWrapper(
                            (item.amount2 ?: BigDecimal.ZERO).divide(
                                item.coinPair?.price ?: BigDecimal.ONE,
                                8,
                                RoundingMode.DOWN
                            ).stripTrailingZeros()
                        ).displayRound(),
                        NumberWrapper(
                            (item.exchangerConfirmedAmount ?: BigDecimal.ZERO).divide(
                                item.coinPair?.price ?: BigDecimal.ONE,
                                8,
                                RoundingMode.DOWN
                            ).stripTrailingZeros()
                        ).displayRound(),
                        item.exchangerSettingsObj?.from?.ticker ?: "",
                        NumberWrapper(item.amount2).displayRound(),
                        item.exchangerSettingsObj?.to?.ticker ?: "",
                        NumberWrapper(item.exchangerConfirmedAmount).displayRound(),
                        item.exchangerSettingsObj?.to?.ticker ?: ""
                    )

                    // An empty text draws nothing. A non-empty text takes the color StatusColor
                    // picks for the status.
                    if (text.isNotEmpty()) {
                        Text(
                            text = text,
                            color = StatusColor(item.status),
                            fontSize = 14.sp
                        )
                    }
                }
            }

            VSpacer(8.dp)

            // The chat row is drawn only when chatRow is set. Its navigation target is handed
            // straight to navController.navigate.
            if (chatRow) {
                //Button go to chat
                Divider()
                ChatRow(item, { navController.navigate(it) }, false)
            }

            // Remembered with no key, so this value is computed once for the card's position: the
            // milliseconds left until 15 s after item.cdt. A null cdt counts as 0, which gives a
            // large negative value. The cancel button waits for this countdown.
            var timerAction by remember { mutableLongStateOf(timeEnd(item.cdt ?: 0, 15000L)) }

            // The dispute window runs one hour from the cdt of the last status history entry, or
            // from 0 when the history or cdt is null. It is keyed on that cdt, so a new entry (the
            // client's payment) starts the hour again.
            val lastStatusCdt = item.statusHistory?.lastOrNull()?.cdt ?: 0
            // With a last history cdt 10 minutes in the past, the initial value is 3,600,000 −
            // 600,000 = 3,000,000 ms.
            var timerActionError by remember(lastStatusCdt) { mutableLongStateOf(timeEnd(lastStatusCdt, 3600000L)) }

            // Set to true until the first countdown finishes. The cancel button for NEW and the
            // client-side states stays disabled while this is true.
            var shouldRun by remember { mutableStateOf(true) }

            // Only the onFinish callback here writes the state: it zeroes timerAction, which drops
            // the number from the cancel label, and clears shouldRun, which enables cancelling.
            CountdownTimer(
                timeMillis = timerAction,
                run = shouldRun,
                onFinish = {
                    timerAction = 0L
                    shouldRun = false
                }
            )

            // Keyed on the same cdt as timerActionError, so a new status history entry restarts
            // both the dispute countdown and this running flag together.
            var shouldRun2 by remember(lastStatusCdt) { mutableStateOf(true) }

            // When the dispute countdown finishes, it zeroes timerActionError, which drops the
            // time from the dispute label, and clears shouldRun2, which enables the dispute button
            // in the exchanger states.
            CountdownTimer(
                timeMillis = timerActionError,
                run = shouldRun2,
                onFinish = {
                    timerActionError = 0L
                    shouldRun2 = false
                }
            )

            // && binds tighter than ||, so the confirm row appears in three cases. The first is a
            // fiat "from" coin with status NEW. The second is a fiat "to" coin with status
            // EXCHANGER_TRANSACTION_VERIFY. The third is a non-fiat "from" coin with status NEW
            // whose slippage check fails.
            if (item.exchangerSettingsObj?.from?.isFiat() == true && item.status == "NEW"
                || item.exchangerSettingsObj?.to?.isFiat() == true && item.status == "EXCHANGER_TRANSACTION_VERIFY"
                || item.exchangerSettingsObj?.from?.isFiat()?.not() == true && !isClientSlippageCorrect(item) && item.status == "NEW"
            ) {
                //Button Confirm
                Divider()
                // The client-side path needs status NEW and either a fiat "from" coin or a failed
                // slippage check.
                val buttonEnabledWithSlippage =
                    (item.exchangerSettingsObj?.from?.isFiat() == true || !isClientSlippageCorrect(item))
                            && item.status == "NEW"
                // The exchanger-side path needs status EXCHANGER_TRANSACTION_VERIFY and a fiat
                // "to" coin. It does not depend on the session.
                val isFiatToValid =
                    item.status == "EXCHANGER_TRANSACTION_VERIFY" && item.exchangerSettingsObj?.to?.isFiat() == true
                // The title comes from the status mapping above, so for a fiat "to" coin it shows
                // the received amount and ticker.
                val buttonTitle: String = buttonConfirmTitle(item)

                // Remembered per card position and handed to ConfirmTxClick. While it holds the
                // current status the button stays disabled, and a new status enables it again.
                val confirmedStatusState = remember { mutableStateOf("") }
                val confirmedStatus by confirmedStatusState
                // Reads as ((client path && this session owns the order) || exchanger path) && not
                // yet sent for this status. For example, a NEW fiat order from another device is
                // disabled.
                val buttonEnabled =
                    (buttonEnabledWithSlippage && isMySession(
                        item.clientSessionId?.sessionId
                            ?: ""
                    ) || isFiatToValid) && confirmedStatus != item.status
                // The whole row is the tap target. The ConfirmTxClick call receives eventHandler,
                // the order and the remembered status, and its result is invoked right away on
                // each tap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            enabled = buttonEnabled,
                            onClick = {
                                ConfirmTxClick(eventHandler, item, confirmedStatusState)()
                            }
                        )
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title is blue when the button is enabled and grey otherwise, and it
                    // wraps to at most two lines.
                    Text(
                        text = buttonTitle,
                        color = if (buttonEnabled) {
                            ComposeAppTheme.colors.issykBlue
                        } else {
                            ComposeAppTheme.colors.grey50
                        },
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ComposeAppTheme.typography.headline2,
                    )
                }
            }

            // The cancel-or-dispute row is shown only when the status is not the name of any
            // Status.History value.
            if (item.status !in Status.History.values().toList().map { it.name }) {
                //Button Cancel
                Divider()

                // This is a separate remembered status, handed to CancelOrDisputeClick. It
                // disables the row once it equals the current status.
                val confirmedStatusState = remember { mutableStateOf("") }
                val confirmedStatus by confirmedStatusState
                // Cancelling from NEW or the client-side states waits for the 15 s countdown,
                // EXPIRED is always allowed, and disputing in the exchanger states waits for the
                // dispute countdown. Every other status is disabled.
                val buttonEnabled = when (item.status) {
                    "WAIT_EXCHANGER_VERIFY",
                    "VERIFIED",
                    "CLIENT_TRANSACTION_FAILED",
                    "CLIENT_TRANSACTION_VERIFY",
                    "NEW" -> !shouldRun

                    "EXPIRED" -> true

                    "EXCHANGER_TRANSACTION_VERIFY",
                    "WAIT_EXCHANGER_TRANSFER" -> !shouldRun2

                    else -> false
                } && confirmedStatus != item.status

                // The tap works the same way as the confirm row: CancelOrDisputeClick is called
                // with the order, eventHandler and remembered status, and its result is invoked
                // right away.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            enabled = buttonEnabled,
                            onClick = {
                                CancelOrDisputeClick(item, eventHandler, confirmedStatusState)()
                            }
                        )
                        .padding(4.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // In the exchanger states the label is the formatted remaining dispute time
                    // followed by the dispute text, for example 3,000,000 ms → 3000 s → 50 minutes
                    // 0 seconds. In every other status it is the raw timerAction seconds, shown
                    // while positive, followed by the cancel text.
                    val buttonTitle: String = if (item.status == "WAIT_EXCHANGER_TRANSFER"
                        || item.status == "EXCHANGER_TRANSACTION_VERIFY") {
                        "${if (timerActionError > 0L) "${timer(timerActionError.div(1000))}, " else ""}" +
                                stringResource(R.string.dispute)
                    } else if (item.status == "EXCHANGER_TRANSACTION_VERIFY") {
                        stringResource(R.string.dispute)
                    } else {
                        "${if (timerAction > 0L) "${timerAction.div(1000)} " else ""}" +
                                stringResource(R.string.cancel_order)
                    }
                    // The label is red when the action is enabled and grey otherwise.
                    Text(
                        text = buttonTitle,
                        color = if (buttonEnabled) {
                            ComposeAppTheme.colors.redD
                        } else {
                            ComposeAppTheme.colors.grey50
                        },
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ComposeAppTheme.typography.headline2,
                    )
                }
            }
            // A bottom gap closes the card under whichever action rows were drawn.
            VSpacer(12.dp)
        }
    }
}
