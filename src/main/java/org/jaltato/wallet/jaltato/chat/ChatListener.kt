/*
 * Callbacks a chat connection reports: connected, each text message, closing, closed and failure.
 */
package org.jaltato.wallet.jaltato.chat

interface ChatListener {
    fun onConnected()
    fun onMessage(message: String)
    fun onClosing()
    fun onClosed()
    fun onFailure()
}
