/*
 * Passes each chat event it receives straight to the fragment's view model through onChat.
 */
package org.jaltato.wallet.jaltato.chat

import org.jaltato.wallet.jaltato.chat.model.ChatEvent

class ChatEventForwarder(private val fragment: ChatFragment) : Function1<ChatEvent, Unit> {
    override fun invoke(event: ChatEvent) {
        fragment.viewModel.onChat(event)
    }
}
