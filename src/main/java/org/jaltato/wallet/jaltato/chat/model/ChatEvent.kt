/*
 * Sealed chat actions: send text or a media file, or confirm a possibly null amount.
 */
package org.jaltato.wallet.jaltato.chat.model

import java.math.BigDecimal

sealed class ChatEvent {
    data class SendText(val text: String) : ChatEvent()
    data class SendMedia(val file: String) : ChatEvent()
    data class ConfirmedAmount(val amount: BigDecimal?) : ChatEvent()
}
