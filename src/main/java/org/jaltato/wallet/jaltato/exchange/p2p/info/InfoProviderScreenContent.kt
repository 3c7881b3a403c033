/*
 * Lays out an exchanger's profile from an info object that may still be null. The header row is
 * always shown. Once info exists, three statistics follow, then a lazily built feedback list. A
 * missing count, rate or rating falls back to zero rather than hiding its row. The caller owns the
 * list state, so the scroll position is kept outside this function.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.p2p.info.models.ExchangerInfoObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.headline2_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The exchanger's profile: the back button and its name, its trade count, completion rate and
 * rating, then its feedbacks. Until the info has loaded only the back button is shown.
 */
@Composable
fun InfoProviderScreenContent(
    navController: NavController,
    exchangerInfo: ExchangerInfoObj?,
    listState: LazyListState,
    fragment: InfoProviderFragment,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeAppTheme.colors.tyler)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BackButtonContent(navController)
            // While no info has arrived the title is an empty string, so only the back button is
            // visible.
            headline2_leah(exchangerInfo?.name ?: "")
        }
        exchangerInfo?.let { info ->
            val colon = Translator.getString(R.string.colon)
            Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                subhead2_grey(Translator.getString(R.string.trades) + colon + " " + (info.exchangeCount ?: 0))
                Spacer(Modifier.height(4.dp))
                // Truncated to whole percent, as the offer cards show it.
                val completion = BigDecimal((info.exchangeCompletionRate ?: 0.0).toString())
                    .multiply(BigDecimal.valueOf(100))
                    .toInt()
                // The rate goes through its decimal string before scaling, so 0.987 becomes 98.7
                // and toInt gives 98. A null rate shows "0%".
                subhead2_grey(Translator.getString(R.string.trades_completion) + colon + " " + completion + "%")
                Spacer(Modifier.height(4.dp))
                // The rating formats itself through percentage(); only a null rating falls back to
                // the literal "0%".
                subhead2_grey(Translator.getString(R.string.rating) + colon + " " + (info.rating?.percentage() ?: "0%"))
            }
            // A null feedback list becomes an empty one, so the list renders with no rows.
            LazyColumn(
                state = listState,
                content = FeedbackItemsBuilder(info.feedbacks ?: listOf(), fragment)
            )
        }
    }
}
