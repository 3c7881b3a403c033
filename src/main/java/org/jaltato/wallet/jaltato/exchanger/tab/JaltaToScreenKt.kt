package org.jaltato.wallet.jaltato.exchanger.tab

import android.os.Bundle
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage
import org.jaltato.wallet.ui.compose.components.captionSB_grey

// Card of one exchanger setting: the coin pair, the ad status switch with its warnings,
// the expandable details and a badge with the number of active exchanges.
@Composable
private fun JaltaToCard(
    navController: NavController,
    viewModel: JaltaToViewModel,
    dexItem: ExchangerSettingObj,
    session: List<SocketExchangesObj>?
) {
    // With indication set to null, tapping the card toggles it without a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val statistic = dexItem.statistic
    // Seeded from the item so a card that is recreated reopens in the state it was left in.
    var isExpanded by remember { mutableStateOf(dexItem.isExpanded) }



    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp)

                .clickable(indication = null, interactionSource = interactionSource) {
                    // Both flags flip together. The local state triggers recomposition and the
                    // animation. The field on dexItem keeps the choice when this card is composed
                    // again with a fresh remember, which starts from dexItem.isExpanded.
                    isExpanded = !isExpanded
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

                // The coin row has a fixed height of 87 dp. Both halves take equal weight, and the
                // arrow image sits between them.
                Row(
                    modifier = Modifier.fillMaxWidth().height(87.dp).wrapContentHeight(Alignment.CenterVertically),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The left "you pay" side shows dexItem.to, and the right "you get" side shows
                    // dexItem.from.
                    Column(
                        modifier = Modifier.weight(1f).fillMaxHeight()
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The id label appears only when the is_release resource is exactly
                            // "false". Any other value hides it.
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
                            // The pay side uses non-null assertions on to and its ticker, so a
                            // missing coin or ticker throws during composition. The get side falls
                            // back to an empty ticker and a null icon.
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
                                // The network label appears only when networkType() returns a
                                // value. Fiat networks are drawn green, all others grey.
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
                                // Same rule as the pay side. The check on from has already passed
                                // here, so the assertion inside cannot meet null.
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
                        // The saved value is only the starting point. The next line overwrites it
                        // from dexItem.active on every recomposition, so dexItem.active is what
                        // the switch shows. A toggle stays on screen only once the model's active
                        // value agrees with it.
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
                        // after a configuration change. Dismiss and confirm both only close it.
                        var isWarningShown by remember { mutableStateOf(false) }
                        if (isWarningShown) {
                            WarningDialog(
                                pairStatus = dexItem.pairStatus,
                                token = viewModel.getTokenFromCoinDex(dexItem.to),
                                onDismiss = {
                                    isWarningShown = false
                                },
                                onConfirm = {
                                    isWarningShown = false
                                }
                            )
                        }

                        // A non-empty pairStatus takes priority over the yellow check, so at most
                        // one warning icon is shown. Both icons open the same dialog. A non-empty
                        // pairStatus also disables the switch below.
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

                        Switch(
                            checked = sharingEnabled,
                            onCheckedChange = {
                                sharingEnabled = it
                                if (sharingEnabled) {
                                    viewModel.setAdStatus(dexItem.id, sharingEnabled, dexItem)
                                    dexItem.updateToAmount()
                                } else {
                                    viewModel.setAdStatus(dexItem.id, sharingEnabled)
                                    dexItem.clearToAmount()
                                }
                                viewModel.updateList(dexItem)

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
                        // Shown when either side of the pair is fiat.
                        Row(
                            modifier = Modifier.fillMaxWidth().height(36.dp).clickable {
                                val bundle = Bundle()
                                // If the setting has no id, the bundle is sent without the
                                // exchangerSettingsId key.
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
                            // The back icon turned 180 degrees points forward, marking the row as
                            // a link.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_back),
                                contentDescription = "collapse",
                                modifier = Modifier.rotate(180f),
                                tint = ComposeAppTheme.colors.jacob
                            )
                        }
                    }

                    // Details expand and collapse over 250 ms.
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

                // The collapsed hint appears only while the details are hidden. The back icon
                // turned 270 degrees points down.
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

        // With no session list there is no badge. Otherwise the badge counts the exchanges whose
        // exchangerSettingId, converted with toInt, equals this setting's id. For example, three
        // matches show "3".
        if (session != null) {
            val chatList = session.filter { it.exchangerSettingId?.toInt() == dexItem.id }
            // The list is never null here, so this only checks that at least one exchange matched.
            if(chatList.isNullOrEmpty().not()) {
                // The badge is 25 dp and sits at the top end of the outer Box. The card is inset
                // by 12 dp of vertical padding, so 13 dp of the badge overlaps the card's top
                // edge.
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .align(Alignment.TopEnd)
                        .clip(CircleShape)
                        .background(ComposeAppTheme.colors.redL)
                        .clickable {
                            val bundle = Bundle()
                            // The badge is shown only when some exchange matched this card, and it
                            // opens the confirmation screen for this setting's id.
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
