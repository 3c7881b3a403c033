/*
 * Builds the rows of a lazy list as a function object, so an instance can be passed wherever a
 * LazyListScope content lambda is expected. Invoking it adds one 48dp clickable row per string,
 * with a radio icon followed by the text. Tapping a row reports its position in the list, not the
 * string. Thin dividers separate neighbouring rows.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.jaltato.wallet.R
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.headline2_leah

/**
 * The list and callback are held in fields, and each call of invoke adds the same rows again.
 */
internal class DialogAggregatorLazyContent(
    private val cards: List<String>,
    private val onSelectCard: (Int) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        with(lazyListScope) {
            // The callback receives the index, so duplicate strings still report different
            // positions; an empty list adds no rows.
            itemsIndexed(cards) { index, card ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickable { onSelectCard(index) },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(modifier = Modifier.width(16.dp))
                    // Every row uses the same off-state drawable, so no row is drawn as selected.
                    Image(
                        painter = painterResource(id = R.drawable.ic_radioff),
                        contentDescription = "plus",
                        modifier = Modifier
                            .width(16.dp)
                            .height(16.dp)
                            .clip(CircleShape),
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    headline2_leah(card)
                }
                // No divider after the last card
                if (cards.size != index + 1) {
                    // With three cards, indices 0 and 1 get a divider and index 2 does not; a
                    // single card gets none.
                    Divider(
                        color = ComposeAppTheme.colors.steel30,
                        thickness = 1.dp
                    )
                }
            }
        }
    }
}
