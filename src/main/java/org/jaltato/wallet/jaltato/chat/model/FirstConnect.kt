/*
 * Initial chat payload: message history, both participants and the unread message count.
 */
package org.jaltato.wallet.jaltato.chat.model

class FirstConnect(
    val messages: List<Message>,
    val sender: UserChat,
    val receiver: UserChat,
    val unread: Int
)
