/*
 * Builds the scrollable add-pair form as a sticky header followed by one lazy item that stacks up
 * to ten rounded cards. Each card is filled by a numbered content composable. Which cards appear
 * is decided again on every recomposition from the current PairState setting: whether either side
 * is fiat, whether both tickers are set, whether the pair's aggregator equals the fixed-price
 * string resource, and the atomic-swap flag. Every card gets the same state holder and fragment,
 * so all of them read one shared state.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchanger.addpairs.models.PairState
import org.jaltato.wallet.ui.compose.ComposeAppTheme

/**
 * Implements the LazyListScope content lambda as a class so an instance can be passed straight to
 * a lazy column; dirty and column are forwarded only to the header.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class PairsScreenLazyColumnLambda(
    val uiStateDelegate: State<PairState>,
    val column: ColumnScope,
    val dirty: Int,
    val fragment: PairFragment
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The header stays pinned at the top while the cards below it scroll.
        lazyColumn.stickyHeader {
            PairsScreenStickyHeader(uiStateDelegate, column, dirty, fragment)
        }

        // All cards sit in one item, so the list has two entries: the header at index 0 and this
        // item at index 1.
        lazyColumn.item {
            Card(modifier = Modifier.fillMaxWidth().padding(12.dp), shape = RoundedCornerShape(16.dp), backgroundColor = ComposeAppTheme.colors.lawrence, elevation = 0.dp) {
                PairsScreenItemCardContent1(fragment, uiStateDelegate)
            }

            // Card 2 needs at least one fiat side and both tickers non-empty; a fiat-to-crypto
            // pair with both tickers chosen shows it, while a crypto-to-crypto pair never does.
            if (uiStateDelegate.value.setting.from?.isFiat() == true || uiStateDelegate.value.setting.to?.isFiat() == true
            ) {
                if (uiStateDelegate.value.setting.from?.ticker.isNullOrEmpty()
                        .not() && uiStateDelegate.value.setting.to?.ticker.isNullOrEmpty().not()
                ) {
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        shape = RoundedCornerShape(16.dp),
                        backgroundColor = ComposeAppTheme.colors.lawrence,
                        border = if (uiStateDelegate.value.setting.paymentMethod != null) {
                            BorderStroke(1.dp, ComposeAppTheme.colors.transparent)
                        } else {
                            BorderStroke(1.dp, ComposeAppTheme.colors.yellowD)
                        },
                        elevation = 0.dp
                    ) {
                        PairsScreenItemCardContent2(fragment, uiStateDelegate)
                    }
                }
            }

            Card(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                shape = RoundedCornerShape(16.dp),
                backgroundColor = ComposeAppTheme.colors.lawrence,
                border = if (uiStateDelegate.value.isValidPrice()) {
                    BorderStroke(1.dp, ComposeAppTheme.colors.transparent)
                } else {
                    BorderStroke(1.dp, ComposeAppTheme.colors.yellowD)
                },
                elevation = 0.dp
            ) {
                PairsScreenItemCardContent3(fragment, uiStateDelegate)
            }

            // When the aggregator equals the fixed-price resource string, card 4 is skipped and
            // priceAdjustment is reset to 0.0 during composition, so no adjustment is kept for a
            // fixed price.
            if (uiStateDelegate.value.setting.coinPair.currencyAggregator != fragment.getString(R.string.fixed_price_switcher)) {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    shape = RoundedCornerShape(16.dp),
                    backgroundColor = ComposeAppTheme.colors.lawrence,
                    elevation = 0.dp
                ) {
                    PairsScreenItemCardContent4(fragment, uiStateDelegate)
                }
            } else {
                uiStateDelegate.value.setting.priceAdjustment = 0.0
            }

            // Card 5 needs only both tickers to be non-empty, whether or not either side is fiat.
            if (uiStateDelegate.value.setting.from?.ticker.isNullOrEmpty()
                    .not() && uiStateDelegate.value.setting.to?.ticker.isNullOrEmpty().not()
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    shape = RoundedCornerShape(16.dp),
                    backgroundColor = ComposeAppTheme.colors.lawrence,
                    elevation = 0.dp
                ) {
                    PairsScreenItemCardContent5(fragment, uiStateDelegate)
                }
            }

            // Cards 6 and 7 share one condition: the aggregator is not the fixed-price string and
            // both tickers are set.
            if (uiStateDelegate.value.setting.coinPair.currencyAggregator != fragment.getString(R.string.fixed_price_switcher)
            ) {
                if (uiStateDelegate.value.setting.from?.ticker.isNullOrEmpty()
                        .not() && uiStateDelegate.value.setting.to?.ticker.isNullOrEmpty().not()
                ) {
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        shape = RoundedCornerShape(16.dp),
                        backgroundColor = ComposeAppTheme.colors.lawrence,
                        elevation = 0.dp
                    ) {
                        PairsScreenItemCardContent6(fragment, uiStateDelegate)
                    }

                    Card(
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        shape = RoundedCornerShape(16.dp),
                        backgroundColor = ComposeAppTheme.colors.lawrence,
                        elevation = 0.dp
                    ) {
                        PairsScreenItemCardContent7(fragment, uiStateDelegate)
                    }
                }
            }

            // Card 8 needs from to be fiat and to to be non-null and not fiat; a null to side
            // yields null, which is not equal to false, so the card stays hidden.
            if (uiStateDelegate.value.setting.from?.isFiat() == true && uiStateDelegate.value.setting.to?.isFiat() == false
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    shape = RoundedCornerShape(16.dp),
                    backgroundColor = ComposeAppTheme.colors.lawrence,
                    elevation = 0.dp
                ) {
                    PairsScreenItemCardContent8(fragment, uiStateDelegate)
                }
            }

            // Card 9 depends only on the atomic-swap flag.
            if (uiStateDelegate.value.setting.isAtomicSwap) {
                Card(modifier = Modifier.fillMaxWidth().padding(12.dp), shape = RoundedCornerShape(16.dp), backgroundColor = ComposeAppTheme.colors.lawrence, elevation = 0.dp) {
                    PairsScreenItemCardContent9(fragment, uiStateDelegate)
                }
            }

            // Card 10 uses the same two tests as card 2 in the opposite order, so the two cards
            // always appear together.
            if (uiStateDelegate.value.setting.from?.ticker.isNullOrEmpty()
                    .not() && uiStateDelegate.value.setting.to?.ticker.isNullOrEmpty().not()
            ) {
                if (uiStateDelegate.value.setting.from?.isFiat() == true || uiStateDelegate.value.setting.to?.isFiat() == true
                ) {
                    Card(modifier = Modifier.fillMaxWidth().padding(12.dp), shape = RoundedCornerShape(16.dp), backgroundColor = ComposeAppTheme.colors.lawrence, elevation = 0.dp) {
                        PairsScreenItemCardContent10(fragment, uiStateDelegate)
                    }
                }
            }
        }
    }
}
