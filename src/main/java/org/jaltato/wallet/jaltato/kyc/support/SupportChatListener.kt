/*
 * Callbacks for support chat connection lifecycle events and incoming text messages.
 */
package org.jaltato.wallet.jaltato.kyc.support

interface SupportChatListener {
    fun onClosed()

    fun onClosing()

    fun onConnected()

    fun onFailure()

    /**
     * Message from support chat
     */
    fun onMessage(message: String)
}
