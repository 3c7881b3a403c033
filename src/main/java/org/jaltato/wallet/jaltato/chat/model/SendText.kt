package org.jaltato.wallet.jaltato.chat.model

/**
 * One frame the order chat sends on its socket: the text, or the name the server gave an uploaded
 * image, and its type ("text" or "image").
 */
data class SendText(
    val data: String,
    val type: String,
)
