/*
 * Message kinds whose lowercase names serve as Message.type string values.
 */
package org.jaltato.wallet.jaltato.chat.model

enum class MessageType {
    image,
    text
}
