package org.jaltato.wallet.jaltato.exchange.p2p

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions

import java.math.BigDecimal

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.CoinImage

/**
 * This is the exchange pair card: from and to token pickers with a swap control, the amount input
 * and the from-token balance row. It writes selections and the amount straight into the view
 * model's LiveData fields, so every click handler here runs on the main thread as setValue
 * requires.
 */
@Composable
fun PairCard(
    navController: NavController,
    viewModel: NewExchangeMainViewModel,
    parent: Fragment,
    navOptions: NavOptions
) {
    // Only these two observed states trigger recomposition. The later direct reads of
    // fromP2PBalanceViewItem.value and toP2PBalanceViewItem.value stay current only because they
    // sit in the same scope that these states recompose.
    val fromBalance by viewModel.fromP2PBalanceViewItem.observeAsState()
    val toBalance by viewModel.toP2PBalanceViewItem.observeAsState()
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = ComposeAppTheme.colors.lawrence,
        elevation = 2.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Card Content --------------------------------------------------------
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // ---- (From) Token -------------------------------------------------
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                onClick = PairCardFromClickAction(
                                    viewModel, navController,
                                    rememberUpdatedState(fromBalance), rememberUpdatedState(toBalance)
                                )
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // This matches the 15dp spacer at the end of the to row, so the two halves
                        // stay symmetric.
                        Spacer(modifier = androidx.compose.ui.Modifier.width(15.dp))
                        if (fromBalance != null) {
                            androidx.compose.foundation.Image(painter =
                                androidx.compose.ui.res.painterResource(
                                    id = R.drawable.ic_liquidity_delete
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(17.dp)
                                    .clickable {
                                        // Clearing the from token also disables the amount field,
                                        // its clear button and Max, since each is gated on
                                        // fromBalance being non-null. The typed amount itself is
                                        // left as it is.
                                        viewModel.fromP2PBalanceViewItem.value = null
                                    })
                            Spacer(modifier = androidx.compose.ui.Modifier.width(5.dp))
                        }
                        CoinImage(
                            fromBalance?.coinIconUrl ?: "",
                            R.drawable.icon_avatar,
                            Modifier
                                .clip(CircleShape)
                                .border(
                                    width = 1.dp,
                                    color = Color.LightGray,
                                    shape = CircleShape
                                )
                                .width(36.dp)
                                .height(36.dp)
                        )

                        Spacer(modifier = Modifier.width(7.dp))
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            viewModel.fromP2PBalanceViewItem.value?.let {
                                Text(
                                    text = it.coinCode,
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold
                                )
                                // Copying badge into a local lets the isNullOrEmpty check
                                // smart-cast it to a non-null String for Text.
                                val badge = it.badge
                                if (!badge.isNullOrEmpty()) {
                                    Text(
                                        text = badge,
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        color = if (it.isFiat()) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                                        maxLines = 1,
                                        style = ComposeAppTheme.typography.microSB,
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
                // With neither token chosen the switcher shows the off icon and has no click
                // handler. Once either side is set, swapping is allowed even if the other side is
                // null, and the null simply moves across.
                if (toBalance == null && fromBalance == null) {
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_tokens_switcher_off),
                            contentDescription = null,
                            modifier = Modifier
                                .size(36.dp)
                                .rotate(270f),
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable {
                                // swap the selected tokens
                                val from = viewModel.fromP2PBalanceViewItem.value
                                // from is saved before this line because this assignment
                                // overwrites it. Each assignment notifies observers on its own, so
                                // between the two lines both sides briefly hold the same item.
                                viewModel.fromP2PBalanceViewItem.value = viewModel.toP2PBalanceViewItem.value
                                viewModel.toP2PBalanceViewItem.value = from
                            },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_tokens_switcher),
                            contentDescription = null,
                            modifier = Modifier
                                .size(36.dp)
                                .rotate(270f),
                        )
                    }
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // ---- (To) Token -------------------------------------------------
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                onClick = PairCardToClickAction(
                                    viewModel, navController, navOptions,
                                    rememberUpdatedState(toBalance), rememberUpdatedState(fromBalance)
                                )
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        // This weighted spacer pushes the to-token content to the right edge,
                        // mirroring the from side's left-aligned layout.
                        Spacer(modifier = Modifier.weight(1f))
                        Column(verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start) {
                            viewModel.toP2PBalanceViewItem.value?.let {
                                Text(
                                    text = it.coinCode,
                                    color = ComposeAppTheme.colors.oz,
                                    fontWeight = FontWeight.Bold
                                )
                                val badge = it.badge
                                if (!badge.isNullOrEmpty()) {
                                    Text(
                                        text = badge,
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        color = if (it.isFiat()) ComposeAppTheme.colors.greenL else ComposeAppTheme.colors.midGrey,
                                        maxLines = 1,
                                        style = ComposeAppTheme.typography.microSB,
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(7.dp))
                        CoinImage(
                            toBalance?.coinIconUrl ?: "",
                            R.drawable.icon_avatar,
                            Modifier
                                .clip(CircleShape)
                                .border(
                                    width = 1.dp,
                                    color = Color.LightGray,
                                    shape = CircleShape
                                )
                                .width(36.dp)
                                .height(36.dp)
                        )
                        if (toBalance != null) {
                            Spacer(modifier = Modifier.width(5.dp))
                            Image(
                                painter = painterResource(id = R.drawable.ic_liquidity_delete),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(17.dp)
                                    .clickable {
                                        viewModel.toP2PBalanceViewItem.value = null
                                    })
                        }
                        Spacer(modifier = Modifier.width(15.dp))
                    }
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // From -------------------------------------------------------------------------------
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val amount by viewModel.amountFromP2P.observeAsState()
                // This flag colours both the amount text and the underline red. rememberSaveable
                // keeps it across configuration changes; here it is only ever reset to false.
                var onError by rememberSaveable { mutableStateOf(false) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 16.dp)
                        .clickable {
                            // Tapping the amount row hides the soft keyboard. If the fragment has
                            // no view yet the token is null, and the hide request is made with it
                            // anyway.
                            val imm = parent.requireContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(parent.view?.windowToken, 0)
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // digits with at most one decimal point
                    val regex = remember { Regex("[\\d]*[.]?[\\d]*") }
                    // An edit that fails the pattern is dropped and the field keeps showing
                    // amount. The pattern accepts "", ".", "5." and ".5" but rejects "1.2.3",
                    // "-1", "1,5" and "1e3", so whatever reads amountFromP2P must handle a lone
                    // "." or a trailing point. Identical text is not written back, which avoids an
                    // extra LiveData update.
                    BasicTextField(
                        value = amount ?: "",
                        onValueChange = {
                            if (it != amount && regex.matches(it)) {
                                viewModel.amountFromP2P.value = it
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(25.dp),
                        enabled = fromBalance != null,
                        readOnly = false,
                        textStyle = TextStyle(
                            color = if (onError) ComposeAppTheme.colors.redL else Color(0xFF3354A5),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = {
                            val imm = parent.requireContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(parent.view?.windowToken, 0)
                        }),
                        singleLine = true,
                        maxLines = 1,
                        decorationBox = { innerTextField ->
                            Box {
                                // The placeholder "0" is drawn under the inner field in the same
                                // Box and shows for both null and empty amount.
                                if (amount.isNullOrEmpty()) {
                                    Text(text = "0", color = Color(0xFF3354A5), fontSize = 18.sp)
                                }
                                innerTextField()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.width(15.dp))
                    Image(
                        painter = painterResource(id = R.drawable.ic_liquidity_delete),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable(enabled = fromBalance != null) {
                                // Clearing stores an empty string rather than null; both render
                                // the placeholder.
                                viewModel.amountFromP2P.value = ""
                                onError = false
                            })
                    val balance = viewModel.fromP2PBalanceViewItem.value?.balance ?: BigDecimal.ZERO
                    // compareTo ignores scale, so a balance of 0.00 counts as zero and hides Max.
                    // A missing token or balance is treated as zero too, so Max appears only for a
                    // strictly positive balance.
                    if (balance.compareTo(BigDecimal.ZERO) == 1) {
                        Spacer(modifier = Modifier.width(15.dp))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(ComposeAppTheme.colors.exchange_leah)
                                .clickable(enabled = fromBalance != null) {
                                    // toPlainString keeps a small balance such as 1E-8 as
                                    // "0.00000001", which still matches the amount pattern. This
                                    // assignment bypasses the onValueChange filter, so scientific
                                    // notation would otherwise land in the field.
                                    viewModel.amountFromP2P.value =
                                        viewModel.fromP2PBalanceViewItem.value?.balance?.toPlainString()
                                }
                        ) {
                            Text(
                                text = stringResource(R.string.max),
                                modifier = Modifier.padding(start = 5.dp, end = 5.dp, bottom = 1.dp),
                                color = ComposeAppTheme.colors.jacob,
                                maxLines = 1,
                                style = ComposeAppTheme.typography.bodySmall
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(3.dp))
                // This one-dp spacer draws the underline. The background comes after the
                // horizontal padding, so the line is inset 16dp on each side; swapping the order
                // would make it span the full card width.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 16.dp)
                        .background(if (onError) ComposeAppTheme.colors.redL else Color(0xFF3354A5))
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(
                    modifier = Modifier
                        .width(16.dp)
                        .fillMaxHeight()
                )
                Text(
                    text = Translator.getString(R.string.Balance_Title),
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF9DA0A8),
                    style = ComposeAppTheme.typography.body
                )
                // With no from token the coin code falls back to an empty string, leaving only the
                // rounded number.
                Text(
                    text = "${NumberWrapper(viewModel.fromP2PBalanceViewItem.value?.balance).displayRound()} ${viewModel.fromP2PBalanceViewItem.value?.coinCode ?: ""}",
                    modifier = Modifier.padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
                    color = Color(0xFF9DA0A8),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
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
