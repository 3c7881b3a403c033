/*
 * Renders parts of a peer-to-peer exchange provider card with Jetpack Compose, taking figures from
 * an ExchangerObj and from the shared NewExchangeMainViewModel. FirstRow reads the amount the user
 * entered from the view model and multiplies it by the provider's price to show the approximate
 * amount received, next to the provider's identity, online status and trade statistics. Tapping
 * the avatar opens the provider info screen with the whole object in a bundle. ThirdRow derives
 * price, available quantity and order limits from the provider's reserves and bounds, and every
 * figure passes through the private rounded extension before NumberWrapper formats it.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.entities.roundToString
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.exchange.p2p.info.InfoProviderFragment
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.HSpacer
import org.jaltato.wallet.ui.compose.components.captionSB_grey
import org.jaltato.wallet.ui.compose.components.subhead2_grey

// The first row of a provider card, showing the avatar, name, verification
// mark, status, expected amount, trade figures and rating.
@Composable
internal fun FirstRow(
    fragment: Fragment,
    controller: NavController,
    obj: ExchangerObj,
    model: NewExchangeMainViewModel
) {
    // A null or non-numeric entered amount becomes 0.0, so the volume below is zero and hidden
    // rather than failing.
    val amountInCoin1 = model.amountFromP2P.value?.toDoubleOrNull() ?: 0.0
    val volume = (obj.priceInCoin2.toDouble() * amountInCoin1).roundToString()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // A remote image is loaded only when avatar is set, and it is loaded from obj.photo()
        // rather than from avatar itself. A failed load falls back to the same default drawable
        // used when there is no avatar.
        val painter = if (obj.avatar != null) {
            rememberAsyncImagePainter(
                model = obj.photo(),
                error = painterResource(R.drawable.ic_dex_provider),
            )
        } else {
            painterResource(id = R.drawable.ic_dex_provider)
        }
        Image(
            painter = painter,
            contentDescription = "avatar",
            modifier = Modifier
                .padding(end = 12.dp)
                .size(45.dp)
                .clip(RoundedCornerShape(15.dp))
                .clickable {
                    // The provider is passed under InfoProviderFragment.EXCHANGER_OBJ. bundleOf
                    // accepts only values a Bundle can hold, so ExchangerObj must stay Parcelable
                    // or Serializable for this tap to work.
                    controller.navigate(
                        R.id.infoProviderFragment,
                        bundleOf(
                            InfoProviderFragment.EXCHANGER_OBJ to obj
                        )
                    )
                },
            contentScale = ContentScale.Crop
        )
        // The rounded amount decides whether the expected amount is shown
        val showVolume = volume.toDouble() > 0.0
        // Everything to the right of the avatar stacks in three rows: name and label, status and
        // amount, then statistics.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The fixed 24dp height keeps the name row aligned with the "you get" label on the
            // right whether or not the label is shown.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Newlines are replaced so a multi-line name stays on one line. The
                    // non-filling weight lets a long name shrink instead of pushing the KYC mark
                    // off the row.
                    Text(
                        modifier = Modifier.weight(0.7f, fill = false),
                        text = obj.name!!.replace("\n", " "),
                        color = ComposeAppTheme.colors.oz,
                        maxLines = 1,
                        style = ComposeAppTheme.typography.headline2,
                    )
                    // Only an explicit true shows the mark. A null flag counts as not verified.
                    if(obj.isKycVerified == true) Image(
                        modifier = Modifier.padding(horizontal = 4.dp),
                        painter = painterResource(id = R.drawable.ic_kvc_checked),
                        contentDescription = "kvc_checked",
                    )

                }
                // This label shares showVolume with the amount text below, so both appear or both
                // hide together.
                if(showVolume)captionSB_grey(Translator.getString(R.string.you_get))
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The plain grey "offline" text without a badge is used only when both flags
                    // are explicitly false. A null in either flag falls through to the badge
                    // branch.
                    if(obj.currentUserExchanger == false && obj.isExchangerActive == false){
                        Text(
                            modifier = Modifier.padding(horizontal = 3.dp, vertical = 2.dp),
                            text = Translator.getString(R.string.offline),
                            color = ComposeAppTheme.colors.midGrey,
                            maxLines = 1,
                            style = ComposeAppTheme.typography.captionSB
                        )
                    } else {
                        // The badge is green only for an active provider. Your own inactive ad and
                        // providers with null flags get the black50 background.
                        Box(
                            modifier = Modifier
                                .clip(shape = RoundedCornerShape(4.dp))
                                .background(if (obj.isExchangerActive == true) ComposeAppTheme.colors.greenD else ComposeAppTheme.colors.black50)
                        ) {
                            // Your own ad wins over online status. With currentUserExchanger true
                            // and isExchangerActive false, the badge reads "my ad" on black50.
                            // With both flags null, it reads "offline" inside the badge.
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 5.dp, vertical = 2.dp),
                                text = if (obj.currentUserExchanger == true) {
                                    Translator.getString(R.string.my_ad)
                                } else if (obj.isExchangerActive == true) {
                                    Translator.getString(R.string.online)
                                } else {
                                    Translator.getString(R.string.offline)
                                },
                                color = ComposeAppTheme.colors.white,
                                maxLines = 1,
                                style = ComposeAppTheme.typography.microSB,
                            )
                        }
                    }
                }
                if (showVolume) {
                    // The coin code comes from the destination balance item and is empty when that
                    // item is null, giving text like "≈ 3.0 " with no ticker.
                    Text(
                        text = "\u2248 $volume ${model.toP2PBalanceViewItem.value?.coinCode ?: ""}",
                        color = ComposeAppTheme.colors.greenD,
                        style = ComposeAppTheme.typography.headline2
                    )
                } else {
                    // When no amount is shown, a small spacer takes its place so the status badge
                    // keeps its position.
                    Spacer(modifier = Modifier.width(5.dp))
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val tint = ComposeAppTheme.colors.jacob
                // Each label is built as translated name, translated colon, then the value, with
                // no extra space added between them.
                Text(
                    text = Translator.getString(R.string.trades) +
                            Translator.getString(R.string.colon)
                            + obj.exchangeCount,
                    color = ComposeAppTheme.colors.grey,
                    style = ComposeAppTheme.typography.captionSB
                )
                HSpacer(width = 5.dp)
                Text(
                    text = Translator.getString(R.string.trades_completion) +
                            Translator.getString(R.string.colon)
                            + obj.completion(),
                    color = ComposeAppTheme.colors.grey,
                    style = ComposeAppTheme.typography.captionSB
                )

                HSpacer(width = 15.dp)

                // The rating icon takes the jacob tint, while the surrounding texts use grey.
                Icon(
                    painter = painterResource(id = R.drawable.ic_dex_finger_like),
                    contentDescription = "back button",
                    modifier = Modifier
                        .size(20.dp)
                        .padding(bottom = 3.dp),
                    tint = tint
                )
                HSpacer(width = 5.dp)
                // A missing rating shows as "0%" instead of leaving the space empty.
                Text(
                    text = obj.rating?.percentage() ?: "0%",
                    color = ComposeAppTheme.colors.grey,
                    style = ComposeAppTheme.typography.captionSB
                )
            }
        }




    }
}

// Third block of an exchanger card: price, quantity and order limits.
@Composable
internal fun ThirdRow(item: ExchangerObj, viewModel: NewExchangeMainViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label's ticker comes from fromCoin, while the value's ticker comes from toCoin.
        subhead2_grey(Translator.getString(R.string.price) + ", " + (item.fromCoin?.ticker ?: ""))
        // A null toCoin falls back to an empty ticker, as in the other rows. A
        // missing price shows as 0.
        Text(
            text = "${NumberWrapper((item.coinPair?.price ?: BigDecimal.ZERO).rounded).displayRound()} ${item.toCoin?.ticker ?: ""}",
            color = ComposeAppTheme.colors.jacob_0d7,
            style = ComposeAppTheme.typography.body.merge()
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Long.MAX_VALUE stands for "no limit"; in that case no quantity is shown
        val quantity = (item.reserveInCoin2 ?: BigDecimal.valueOf(Long.MAX_VALUE)).let {
            // For example, a reserve of 1234.56 with no limitation gives min(1234.56, MAX) =
            // 1234.56, which rounds to 1234. With both values null, the result equals the sentinel
            // and quantity is "". compareTo is used because BigDecimal.equals also compares scale.
            it.min(item.reserveLimitation ?: BigDecimal.valueOf(Long.MAX_VALUE))
        }.takeIf { it.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) != 0 }
            ?.let { NumberWrapper(it.rounded).displayRound() } ?: ""
        subhead2_grey(Translator.getString(R.string.quantity))
        // When quantity is empty, the text is only a space and the ticker.
        Text(
            text = quantity + " ${item.toCoin?.ticker ?: ""}",
            color = ComposeAppTheme.colors.jacob_0d7,
            style = ComposeAppTheme.typography.body.merge()
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        subhead2_grey(Translator.getString(R.string.order_limit))
        // The upper limit is the tightest of reserve, per-order maximum and reserve limitation. A
        // missing value never narrows it. As with quantity, the Long.MAX_VALUE sentinel shows
        // no upper bound.
        val upperLimit = (item.reserveInCoin2 ?: BigDecimal.valueOf(Long.MAX_VALUE)).let {
            // For example, a reserve of 500, a maximum of 200 and no limitation give min(500, 200)
            // = 200, then min(200, MAX) = 200, so the upper bound shows 200.
            it.min(item.maximumExchangeAmountCoin2 ?: BigDecimal.valueOf(Long.MAX_VALUE))
        }.let {
            it.min(item.reserveLimitation ?: BigDecimal.valueOf(Long.MAX_VALUE))
        }.takeIf { it.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) != 0 }
            ?.let { NumberWrapper(it.rounded).displayRound() } ?: ""
        // A missing minimum shows as 0, so the range reads like "0 - 200" followed by the ticker.
        // When the upper bound is unlimited, the text ends as "0 - " plus the ticker.
        val lowerLimit = NumberWrapper((item.minimumExchangeAmountCoin2 ?: BigDecimal.ZERO).rounded).displayRound()
        Text(
            text = "$lowerLimit - $upperLimit ${item.toCoin?.ticker ?: ""}",
            color = ComposeAppTheme.colors.jacob_0d7,
            style = ComposeAppTheme.typography.body.merge()
        )
    }
    // The spacing below separates the limits from whatever follows in the card.
    Spacer(modifier = Modifier.height(8.dp))
}

// Four significant digits, rounded down, without trailing zeros
private val BigDecimal.rounded: BigDecimal
    get() = this.round(MathContext(4, RoundingMode.DOWN)).stripTrailingZeros()
