/*
 * Renders one exchange order as a card. The card shows two overlapping coin icons, the from and to
 * tickers with optional network badges and a rotating expand arrow, and then action rows chosen by
 * item.status and by whether either side is fiat. The card keeps no expansion state of its own:
 * the caller passes expand, and a tap on the card only sends OrderEvent.Expand or
 * OrderEvent.Collapse through eventHandler, so the caller must flip expand for anything to change.
 * Every action row reports through the same eventHandler with an ExchangerEvent, and remembers the
 * status it was clicked in so it can disable itself. Status values are compared as raw strings, so
 * at most one of the three action branches is composed at a time.
 */
package org.jaltato.wallet.jaltato.chat.ui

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.image
import org.jaltato.wallet.jaltato.exchanger.active.ConfirmDialog
import org.jaltato.wallet.jaltato.models.ReserveCoin
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.VSpacer

/**
 * Draws a single order card. expand, chatRow and the callbacks all come from the caller.
 * confirmedAmount is read only in the transfer label, and only when item.exchangerConfirmedAmount
 * is null. isMySession decides whether a confirm click is sent at once or goes through a dialog.
 * copyText receives the order id as a string.
 */
@Composable
fun ExchangerTxCard(
    item: ExchangeObj,
    expand: Boolean,
    confirmedAmount: BigDecimal = BigDecimal.ZERO,
    navController: NavController,
    eventHandler: (OrderEvent) -> Unit,
    copyText: (String) -> Unit,
    isMySession: (String) -> Boolean,
    chatRow: Boolean
) {
    fun unixTimeToDate(l: Long?): String {

        val date = Date(l ?: System.currentTimeMillis())
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        return format.format(date)
    }

    // Duration in milliseconds for every expand and shrink tween in this card, so all hidden rows
    // open and close in step.
    val animSize = 250
    // Remembered so the same source survives recomposition; it is passed with indication = null,
    // so tapping the card draws no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Read once per composition here, so the click lambda below can drop focus from whatever field
    // currently holds it.
    val focusManager = LocalFocusManager.current
    Card(
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 4.dp,
        shape = RoundedCornerShape(16.dp),
        modifier = Modifier
            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
            .let {
                    it
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // Sends the opposite of the current expand value, for example
                            // Collapse(item.id) when expand is true. The visible state only
                            // changes after the caller recomposes this card with the new flag.
                            if (expand) {
                                eventHandler(OrderEvent.Collapse(item.id))
                            } else {
                                eventHandler(OrderEvent.Expand(item.id))
                            }
                            // Runs after the event on every card tap, expanding or collapsing, so
                            // a focused input elsewhere on the screen loses focus too.
                            focusManager.clearFocus()
                        }
            },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically)
                .padding(top = 12.dp, start = 12.dp, end = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The transition objects are remembered so every recomposition reuses the same
            // instances. enter2 and exit2 drive every AnimatedVisibility in this card.
            val enter2 = remember { expandVertically(tween(animSize)) }
            val exit2 = remember { shrinkVertically(tween(animSize)) }

            // expand from the top edge
            val enterTop = remember { expandVertically(tween(animSize), Alignment.Top) }
            val exitTop = remember { shrinkVertically(tween(animSize), Alignment.Top) }

            Row(
                modifier =  Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Icon stack of 36dp: the from icon is 26dp at the top start, and the to icon is
                // offset by 10dp on both axes, so 10 + 26 = 36 fits the box exactly.
                Box(
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .size(36.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    CoinImage(
                        ReserveCoin().apply {
                            // A missing settings object or from coin gives an empty uuid. The uuid
                            // is lowercased with the device locale before it is handed to image(),
                            // and the placeholder drawable is passed alongside.
                            uuid =
                                (item.exchangerSettingsObj?.from?.uuid ?: "").lowercase(Locale.getDefault())
                        }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .clip(CircleShape)
                            .border(width = 1.dp, color = Color.LightGray, shape = CircleShape)
                            .size(26.dp)
                    )
                    // Declared second, so the Box draws it above the from icon. Its background
                    // fill covers the part of the first icon that lies under it.
                    CoinImage(
                        ReserveCoin().apply {
                            uuid =
                                (item.exchangerSettingsObj?.to?.uuid ?: "").lowercase(Locale.getDefault())
                        }.image(),
                        placeholder = R.drawable.icon_avatar,
                        modifier = Modifier
                            .offset(10.dp, 10.dp)
                            .clip(CircleShape)
                            .border(width = 1.dp, color = Color.LightGray, shape = CircleShape)
                            .size(26.dp)
                            .background(ComposeAppTheme.colors.lawrence)
                    )


                }

                // Right side of the header: the ticker line with the arrow button, then the id,
                // the status row and an optional status text.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // The rounded amount1 appears above the from ticker only while
                                // expanded, sliding in and out with the shared 250ms tween.
                                AnimatedVisibility(visible = expand, enter = enter2, exit = exit2) {
                                    Text(
                                        text = NumberWrapper(item.amount1).displayRound().toString(),
                                        color = ComposeAppTheme.colors.grey50,
                                        style = ComposeAppTheme.typography.microSB
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = item.exchangerSettingsObj?.from?.ticker ?: "",
                                        color = ComposeAppTheme.colors.oz,
                                        fontSize = 18.sp
                                    )
                                    // The badge is only emitted when networkType is non-null. On
                                    // the from side it follows the ticker; on the to side it comes
                                    // before the ticker, so both badges sit next to the arrow.
                                    item.exchangerSettingsObj?.from?.networkType?.let { networkType ->
                                        Box(
                                            modifier = Modifier
                                                .padding(horizontal = 8.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy)
                                        ) {
                                            Text(
                                                modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 1.dp),
                                                text = networkType,
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                style = ComposeAppTheme.typography.microSB,
                                            )
                                        }
                                    }
                                }
                            }

                            // A static arrow drawable passed to CoinImage as a 16dp icon between
                            // the two sides.
                            CoinImage(
                                R.drawable.arrow_right,
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .width(16.dp)
                                    .height(16.dp)
                            )

                            Column(
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // An empty 16dp spacer that appears and hides together with the
                                // amount on the from side, so the to ticker line moves down along
                                // with the from ticker line when the card expands.
                                AnimatedVisibility(visible = expand, enter = enter2, exit = exit2) {
                                    Spacer(Modifier.height(16.dp))
                                }
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    item.exchangerSettingsObj?.to?.networkType?.let { networkType ->
                                        Box(
                                            modifier = Modifier
                                                .padding(end = 8.dp)
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(ComposeAppTheme.colors.jeremy)
                                        ) {
                                            Text(
                                                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 1.dp),
                                                text = networkType,
                                                color = ComposeAppTheme.colors.bran,
                                                maxLines = 1,
                                                style = ComposeAppTheme.typography.microSB,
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

                        // Takes all leftover width in the row, which pushes the arrow button to
                        // the far end.
                        Spacer(Modifier.weight(1f))

                        // Animates to 0 degrees when expanded and to 180 degrees when collapsed.
                        // With the up arrow drawable, that means it points up when open and down
                        // when closed, and it turns half a circle each time expand flips.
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
                                painter = painterResource(R.drawable.ic_arrow_big_up_20),
                                contentDescription = "back button",
                                modifier =
                                Modifier.graphicsLayer {
                                    // The delegated state is read inside the layer block, so each
                                    // animation frame updates the layer's rotation rather than the
                                    // surrounding layout.
                                    rotationZ = rotationAngle
                                },
                                tint = ComposeAppTheme.colors.jacob
                            )
                        }
                    }

                    // The order id is shown only while expanded. Tapping it passes the same id
                    // string to copyText.
                    AnimatedVisibility(visible = expand, enter = enter2, exit = exit2) {
                        Text(
                            text = item.id.toString(),
                            modifier = Modifier.clickable { copyText(item.id.toString()) },
                            color = ComposeAppTheme.colors.grey50,
                            style = ComposeAppTheme.typography.microSB
                        )
                    }

                    // Always shown, whatever the expand flag.
                    StatusRow(item)

                    // Extra status text, shown only for an order that is not approved, in
                    // WAIT_EXCHANGER_TRANSFER, and expanded. Every other status shows nothing
                    // here.
                    if (!item.isApproved && item.status == "WAIT_EXCHANGER_TRANSFER") {
                        AnimatedVisibility(visible = expand, enter = enter2, exit = exit2) {
                            Text(
                                text = item.status ?: "",
                                color = ComposeAppTheme.colors.jacob,
                                style = ComposeAppTheme.typography.microSB
                            )
                        }
                    }
                }
            }

            // Gap between the header and any chat or action rows below it.
            VSpacer(8.dp)

            // When chatRow is true, a divider and ChatRow are added. Whatever ChatRow passes to
            // its lambda goes straight to navController.navigate.
            if (chatRow) {
                Divider()
                ChatRow(item, { navController.navigate(it) }, true)
            }

            // Each action keeps the status it was clicked in, so it can't be sent twice for the same status
            if (item.status == "WAIT_EXCHANGER_TRANSFER" &&
                (item.exchangerSettingsObj?.from?.isFiat() == true || item.exchangerSettingsObj?.to?.isFiat() == true)
            ) {
                // This value starts unequal to WAIT_EXCHANGER_TRANSFER, the only status this
                // branch renders, so the button is enabled until the first direct click or dialog
                // confirmation. After that it stays disabled until item.status changes.
                var confirmClickedStatus by remember { mutableStateOf("") }
                // Controls the confirmation dialog. The dialog is only used when the order's
                // session is not the current one.
                var showDialog by remember { mutableStateOf(false) }
                if (showDialog) {
                    // Dismissing just hides the dialog. Confirming hides it, records the current
                    // status and sends ExchangerConfirmTx, which is the same result as the direct
                    // click path below.
                    ConfirmDialog(
                        { showDialog = false },
                        {
                            showDialog = false
                            confirmClickedStatus = item.status ?: ""
                            eventHandler(ExchangerEvent.ExchangerConfirmTx(item))
                        }
                    )
                }
                Divider()
                // Recomputed on every recomposition. Because the remembered state lives inside
                // this status branch, it is dropped when the branch leaves composition, so a later
                // return to WAIT_EXCHANGER_TRANSFER starts enabled again.
                val confirmEnabled = confirmClickedStatus != item.status
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 30.dp)
                        .clickable(enabled = confirmEnabled) {
                            // A null session id is checked as an empty string. A match records the
                            // status and sends the event at once; any other result only opens the
                            // dialog, and nothing is recorded until the user confirms there.
                            if (isMySession(item.exchangerSessionId?.sessionId ?: "")) {
                                confirmClickedStatus = item.status ?: ""
                                eventHandler(ExchangerEvent.ExchangerConfirmTx(item))
                            } else {
                                showDialog = true
                            }
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // If the from side is fiat (including when both sides are), the label uses
                    // amount1 and the from ticker. Otherwise, where only the to side can be fiat,
                    // it uses exchangerConfirmedAmount, or the confirmedAmount parameter when that
                    // is null, with the to ticker.
                    val text = if (item.exchangerSettingsObj?.from?.isFiat() == true) {
                        stringResource(
                            R.string.confirm_received,
                            NumberWrapper(item.amount1).displayRound(),
                            item.exchangerSettingsObj?.from?.ticker ?: ""
                        )
                    } else {
                        stringResource(
                            R.string.confirm_transfer,
                            NumberWrapper(item.exchangerConfirmedAmount ?: confirmedAmount).displayRound(),
                            item.exchangerSettingsObj?.to?.ticker ?: ""
                        )
                    }
                    // Grey once clicked for this status. The row's clickable is disabled at the
                    // same time, so colour and behaviour always agree.
                    Text(
                        text = text,
                        color = if (confirmEnabled) ComposeAppTheme.colors.issykBlue else ComposeAppTheme.colors.grey50,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ComposeAppTheme.typography.headline2
                    )
                }
                // Thin spaced divider between the confirm row and the cancel or dispute row.
                Divider(
                    modifier = Modifier.padding(vertical = 5.dp),
                    color = ComposeAppTheme.colors.steel30
                )
                // A fiat from side gets Cancel, which sends ExchangerCancelTx. Otherwise the row
                // is Dispute, which sends ExchangerDisputeTx. Each keeps its own remembered
                // status, so using one never disables the confirm row.
                if (item.exchangerSettingsObj?.from?.isFiat() == true) {
                    var cancelClickedStatus by remember { mutableStateOf("") }
                    val cancelEnabled = cancelClickedStatus != item.status
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 30.dp)
                            .clickable(enabled = cancelEnabled) {
                                // The status is stored before the event is sent, so the row is
                                // already disabled at the next recomposition, even if the handler
                                // itself triggers one.
                                cancelClickedStatus = item.status ?: ""
                                eventHandler(ExchangerEvent.ExchangerCancelTx(item))
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.Button_Cancel),
                            color = if (cancelClickedStatus != item.status) ComposeAppTheme.colors.redD else ComposeAppTheme.colors.grey50,
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            style = ComposeAppTheme.typography.headline2
                        )
                    }
                } else {
                    // Same once-per-status rule as the cancel row, with its own state, used when
                    // the from side is not fiat.
                    var disputeClickedStatus by remember { mutableStateOf("") }
                    val disputeEnabled = disputeClickedStatus != item.status
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 30.dp)
                            .clickable(enabled = disputeEnabled) {
                                // Like the cancel row, the status is recorded first and then the
                                // dispute event goes out.
                                disputeClickedStatus = item.status ?: ""
                                eventHandler(ExchangerEvent.ExchangerDisputeTx(item))
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.dispute),
                            color = if (disputeEnabled) ComposeAppTheme.colors.redD else ComposeAppTheme.colors.grey50,
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            style = ComposeAppTheme.typography.headline2
                        )
                    }
                }
            }

            // Verification step, shown only in WAIT_EXCHANGER_VERIFY and only when at least one
            // side is fiat. It offers a confirm row and a cancel row, and both send
            // ExchangerConfirmReserve with opposite flags.
            if (item.status == "WAIT_EXCHANGER_VERIFY" &&
                (item.exchangerSettingsObj?.from?.isFiat() == true || item.exchangerSettingsObj?.to?.isFiat() == true)
            ) {
                Divider()
                var verifyClickedStatus by remember { mutableStateOf("") }
                // The confirmed amount must also be positive. A null amount counts as zero, and
                // the comparison uses BigDecimal compareTo: null or 0.00 keeps the row disabled,
                // while 12.5 enables it until the first click.
                val verifyEnabled = verifyClickedStatus != item.status &&
                        (item.exchangerConfirmedAmount ?: BigDecimal.ZERO) > BigDecimal.ZERO
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 30.dp)
                        .clickable(enabled = verifyEnabled) {
                            verifyClickedStatus = item.status ?: ""
                            // true marks acceptance; the cancel row below sends the same event
                            // with false.
                            eventHandler(ExchangerEvent.ExchangerConfirmReserve(item, true))
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.Button_Confirm),
                        color = if (verifyEnabled) ComposeAppTheme.colors.issykBlue else ComposeAppTheme.colors.grey50,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ComposeAppTheme.typography.headline2
                    )
                }
                // Separator between the verify confirm row and the verify cancel row.
                Divider(
                    modifier = Modifier.padding(vertical = 5.dp),
                    color = ComposeAppTheme.colors.steel30
                )
                // Independent of verifyClickedStatus, so cancelling stays possible even when
                // confirm is disabled for lack of an amount.
                var verifyCancelClickedStatus by remember { mutableStateOf("") }
                val verifyCancelEnabled = verifyCancelClickedStatus != item.status
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 30.dp)
                        .clickable(enabled = verifyCancelEnabled) {
                            verifyCancelClickedStatus = item.status ?: ""
                            // Rejection path of the same reserve event. It is disabled after one
                            // click until the status changes.
                            eventHandler(ExchangerEvent.ExchangerConfirmReserve(item, false))
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.Button_Cancel),
                        color = if (verifyCancelClickedStatus != item.status) ComposeAppTheme.colors.redD else ComposeAppTheme.colors.grey50,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ComposeAppTheme.typography.headline2
                    )
                }
            }

            // Shown for every DISPUTE order, fiat or not. One click sends ExchangerConfirmTx and
            // disables the row until the status changes.
            if (item.status == "DISPUTE") {
                var disputeConfirmClickedStatus by remember { mutableStateOf("") }
                val disputeConfirmEnabled = disputeConfirmClickedStatus != item.status
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 30.dp)
                        .clickable(enabled = disputeConfirmEnabled) {
                            disputeConfirmClickedStatus = item.status ?: ""
                            eventHandler(ExchangerEvent.ExchangerConfirmTx(item))
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.confirm_transfer, "", ""),
                        color = if (disputeConfirmClickedStatus != item.status) ComposeAppTheme.colors.issykBlue else ComposeAppTheme.colors.grey50,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = ComposeAppTheme.typography.headline2
                    )
                }
            }

            // Bottom padding inside the card. The outer column only pads its top and sides.
            Spacer(Modifier.height(8.dp))
        }
    }
}
