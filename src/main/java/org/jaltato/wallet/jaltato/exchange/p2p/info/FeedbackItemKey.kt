/*
 * Turns an (index, Feedback) key function into an index-only one by looking up the item at that
 * index.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info

import org.jaltato.wallet.jaltato.exchange.p2p.info.models.Feedback

private class FeedbackItemKey(
    private val key: (index: Int, item: Feedback) -> Any,
    private val items: List<Feedback>,
) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
