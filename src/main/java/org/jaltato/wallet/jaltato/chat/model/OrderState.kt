/*
 * Immutable state of one exchange order's chat: the order, a message snapshot, display flags,
 * participants and unread count, changed through copy().
 */
package org.jaltato.wallet.jaltato.chat.model

import java.math.BigDecimal
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

data class OrderState(
    val order: ExchangeObj = ExchangeObj(),
    val userId: Int = 0,
    val snapshotChat: List<Message> = listOf(),
    val expand: Boolean = true,
    val error: Boolean = false,
    val confirmedAmount: BigDecimal? = null,
    val sender: UserChat? = null,
    val receiver: UserChat? = null,
    val unread: Int = 0,
)
