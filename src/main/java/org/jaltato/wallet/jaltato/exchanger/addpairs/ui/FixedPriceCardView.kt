/*
 * Draws the price card of the pair-editing screen from a PairState snapshot and sends each user
 * action to PairViewModel as a PairEvent instead of changing anything locally. The stored
 * aggregator value chooses the mode. Fixed-price mode shows an editable price field, and
 * aggregator mode shows the price read-only. The base coin decides whether prices are shown as
 * stored or passed through viewModel.flipPrice. Taps emit events such as InputFixedPrice,
 * BaseCoin, FirstAggregator and DialogAggregatorShow, and the view model's new state recomposes
 * the card.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchanger.addpairs.PairViewModel
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairEvent
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.caption_grey

/**
 * Emits several sibling children with no container of its own, so the caller's layout arranges the
 * label, price row, best-price row, divider and aggregator button.
 */
@Composable
fun FixedPriceCardView(uiState: PairState, viewModel: PairViewModel) {

    // The label is formatted per one unit of the current base coin; with baseCoin "BTC" the second
    // format argument is "1 BTC".
    val aggregatorBestPrice = stringResource(
        id = R.string.Balance_RatePerCoin,
        stringResource(id = R.string.price),
        "1 ${uiState.baseCoin}"
    )

    // Turns red when isValidPrice fails, the same check that colours the underline below the
    // input.
    Text(
        text = aggregatorBestPrice,
        modifier = Modifier.padding(
            start = 12.dp,
            end = 12.dp,
            top = 8.dp,
            bottom = 4.dp
        ),
        color = if (uiState.isValidPrice()) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.redD,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        maxLines = 1
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The dialog reports a picked card by index, and that index goes straight back into
        // uiState.aggregators, so the names must keep the list's order. A null name becomes an
        // empty string rather than being dropped, which keeps the indexes aligned.
        if (uiState.showDialogAggregator) {
            val itemsList = uiState.aggregators
            DialogAggregator(
                itemsList.map { it.name() ?: "" },
                onDismiss = {
                    viewModel.onEvent(PairEvent.DialogAggregatorDiscard)
                },
                onSelectCard = {
                    viewModel.onEvent(
                        PairEvent.Aggregator(uiState.aggregators[it])
                    )
                },
            )
        }

        // Fixed-price mode is detected by comparing the stored aggregator text to a localized
        // string resource. The stored value must therefore equal that resource's text in the
        // current locale, or the editable field is not shown.
        if (uiState.setting.coinPair.currencyAggregator == stringResource(id = R.string.fixed_price_switcher)) {
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    modifier = Modifier
                        .height(30.dp)
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Spacer(
                        modifier = Modifier.width(5.dp)
                    )

                    // Remembered across recompositions. It accepts digits with at most one dot,
                    // including "" and "."; "12.5" passes, while "1.2.3" and "-1" are rejected.
                    val regex = remember { "\\d*[.]?\\d*".toRegex() }

                    // The field is fully controlled: it shows uiState.price and changes only after
                    // the view model stores the new text. A rejected keystroke is therefore
                    // silently dropped.
                    BasicTextField(
                        value = uiState.price,
                        onValueChange = {
                            if (regex.matches(it)) {
                                viewModel.onEvent(PairEvent.InputFixedPrice(it))
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(25.dp)
                            .padding(horizontal = 8.dp),

                        textStyle = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        maxLines = 1
                    )

                    Spacer(modifier = Modifier.width(15.dp))

                    Image(
                        painter = painterResource(id = R.drawable.ic_liquidity_delete),
                        contentDescription = stringResource(id = R.string.delete),
                        modifier = Modifier
                            .size(20.dp)
                            .clickable {
                                // The clear icon resets the price to "0" rather than to an empty
                                // string.
                                viewModel.onEvent(PairEvent.InputFixedPrice("0"))
                            }
                    )

                }


                Spacer(modifier = Modifier.height(4.dp))

                // Padding comes before background, so the 1 dp underline is inset 12 dp on each
                // side. It turns red when the price is invalid.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 12.dp)
                        .background(
                            if (uiState.isValidPrice()) ComposeAppTheme.colors.leah else ComposeAppTheme.colors.redL
                        )
                )
            }
        }
        else {
            // In aggregator mode the price comes from state and cannot be edited here.
            Text(
                text = uiState.price,
                modifier = Modifier
                    .height(35.dp)
                    .padding(horizontal = 12.dp),
                color = ComposeAppTheme.colors.oz,
                fontSize = 18.sp,
                maxLines = 1,
                style = ComposeAppTheme.typography.subhead1,
            )
        }

        // Local copies used only for the chip text; the click handler reads uiState directly.
        val baseCoin = uiState.baseCoin
        val from = uiState.setting.from
        val to = uiState.setting.to

        Box(
            contentAlignment = Alignment.Center,

            modifier = Modifier
                .widthIn(min = 80.dp)
                .padding(horizontal = 18.dp)
                .background(
                    color = ComposeAppTheme.colors.exchange_leah,
                    shape = RoundedCornerShape(8.dp)
                )
                .clickable(
                    enabled = !uiState.isRefresh
                ) {
                    // Toggles the base coin between the pair's two tickers, and is disabled while
                    // refreshing. With from BTC, to USDT and base BTC, it sends BaseCoin("USDT");
                    // any other base sends the from ticker. A missing ticker sends "".
                    viewModel.onEvent(
                        PairEvent.BaseCoin(
                            if (uiState.baseCoin == uiState.setting.from?.ticker) {
                                uiState.setting.to?.ticker ?: ""
                            } else {
                                uiState.setting.from?.ticker ?: ""
                            }
                        )
                    )
                }

        ) {
            // Shows the coin that would become the base after a tap, which is the opposite of the
            // current base.
            Text(
                text = if (baseCoin == from?.ticker) to?.ticker ?: "" else from?.ticker ?: "",
                modifier = Modifier.padding(
                    horizontal = 8.dp,
                    vertical = 4.dp
                ),
                color = ComposeAppTheme.colors.jacob,
                style = ComposeAppTheme.typography.captionSB
            )
        }
    }

    // Used as stored when the base is the from coin, and otherwise converted with
    // viewModel.flipPrice, so the figure matches the base shown in the label.
    val bestPrice = if (uiState.baseCoin == uiState.setting.from?.ticker) {
        uiState.bestPrice
    } else {
        viewModel.flipPrice(uiState.bestPrice)
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The best price goes through displayRound, while the payback figure further on uses
        // displayAll.
        caption_grey(
            stringResource(
                R.string.best_price,
                NumberWrapper(bestPrice).displayRound()
            ),
            Modifier.padding(
                start = 12.dp,
                end = 12.dp,
                top = 8.dp,
                bottom = 8.dp
            )
        )

        // The payback line appears only in aggregator mode and only once aggregators are loaded.
        // It uses the same flip rule as the best price, applied to the coin pair's originalPrice.
        if (uiState.setting.coinPair.currencyAggregator != stringResource(id = R.string.fixed_price_switcher)) {

            val bestPayback =
                if (uiState.baseCoin == uiState.setting.from?.ticker)
                    uiState.setting.coinPair.originalPrice
                else
                    viewModel.flipPrice(uiState.setting.coinPair.originalPrice)

            if (uiState.aggregators.isNotEmpty()) {

                caption_grey(
                    "${uiState.setting.coinPair.aggregatorName() ?: ""} " +
                            stringResource(
                                R.string.pb_price,
                                NumberWrapper(bestPayback).displayAll()
                            ),
                    Modifier.padding(
                        start = 12.dp,
                        end = 12.dp,
                        top = 8.dp,
                        bottom = 8.dp
                    )
                )
            }
        }
    }

    // Separates the price figures from the aggregator button row.
    Divider()

    // The whole row acts as the aggregator button, and unlike the base-coin chip it stays
    // clickable during a refresh.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .clickable {
                // Before any aggregator list exists, a tap asks the view model to fetch one for
                // the from/to tickers, sending empty strings for missing coins. After that, taps
                // open the picker dialog instead.
                if (uiState.aggregators.isEmpty()) {
                    viewModel.onEvent(
                        PairEvent.FirstAggregator(
                            uiState.setting.from?.ticker ?: "",
                            uiState.setting.to?.ticker ?: ""
                        )
                    )
                }
                else {
                    viewModel.onEvent(PairEvent.DialogAggregatorShow)
                }
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Image(
            painter = painterResource(id = R.drawable.ic_aggregator_switch),
            contentDescription = stringResource(id = R.string.price),
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .size(25.dp)
        )

        // Content priority: a spinner while refreshing, then the current source name once
        // aggregators are loaded, and otherwise a refresh prompt.
        if (uiState.isRefresh) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = ComposeAppTheme.colors.jacob,
                strokeWidth = 2.dp,
            )
        }
        else if (uiState.aggregators.isNotEmpty()){
            // Built with Translator.getString instead of stringResource, and prefixes the selected
            // aggregator's name with the price-source label.
            Text(text = "${Translator.getString(R.string.price_source)} ${uiState.setting.coinPair.aggregatorName()}",
                color = ComposeAppTheme.colors.oz,
                fontSize = 14.sp,
                maxLines = 1,
                style = ComposeAppTheme.typography.body
            )
        }
        else{
            // Shown when no aggregator list is loaded and no refresh is running; tapping the row
            // then triggers the first fetch.
            Text(text = stringResource(id = R.string.refresh),
                modifier = Modifier.padding(
                    start = 5.dp,
                    end = 5.dp,
                    bottom = 1.dp
                ),
                color = ComposeAppTheme.colors.jacob,
                fontSize = 14.sp,
                maxLines = 1,
                style = ComposeAppTheme.typography.body
            )
        }
    }
}
