/*
 * Fills a LazyListScope with one card per Feedback in the list, handing the drawing of each card
 * to the fragment's FeedbacksCard.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import androidx.compose.foundation.lazy.LazyListScope
import org.jaltato.wallet.jaltato.exchange.p2p.info.models.Feedback

internal class FeedbackItemsBuilder(private val feedbacks: List<Feedback>, private val fragment: InfoProviderFragment) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(
            count = feedbacks.size,
            key = null,
            contentType = { index ->
                feedbacks[index]
                null
            },
        ) { index ->
            val item = feedbacks[index]
            fragment.FeedbacksCard(item)
        }
    }

}
