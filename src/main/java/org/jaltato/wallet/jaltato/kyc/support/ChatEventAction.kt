/*
 * Function object that passes every chat event it receives to the fragment view model's onChat.
 */
package org.jaltato.wallet.jaltato.kyc.support

import org.jaltato.wallet.jaltato.chat.model.ChatEvent

class ChatEventAction(private val fragment: SupportChatFragment) : (ChatEvent) -> Unit {
    override fun invoke(event: ChatEvent) {
        fragment.viewModel.onChat(event)
    }
}
