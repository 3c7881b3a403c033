package org.jaltato.wallet.jaltato.chat

import android.util.Log
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.jaltato.wallet.jaltato.kyc.support.SupportChatListener

/**
 * OkHttp WebSocket listener that forwards the socket's lifecycle to a chat listener: open becomes
 * onConnected, each text (or UTF-8 binary) frame onMessage, and closing, closed and failure their
 * counterparts. Used by the order chat (ChatListener) and the support chat (SupportChatListener).
 */
class WebSocketService private constructor(
    private val onConnected: () -> Unit,
    private val onMessage: (String) -> Unit,
    private val onClosing: () -> Unit,
    private val onClosed: () -> Unit,
    private val onFailure: () -> Unit
) : WebSocketListener() {

    constructor(listener: ChatListener) : this(
        listener::onConnected,
        listener::onMessage,
        listener::onClosing,
        listener::onClosed,
        listener::onFailure
    )

    constructor(listener: SupportChatListener) : this(
        listener::onConnected,
        listener::onMessage,
        listener::onClosing,
        listener::onClosed,
        listener::onFailure
    )

    override fun onOpen(webSocket: WebSocket, response: Response) {
        onConnected()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        onMessage(text)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        onMessage(bytes.utf8())
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Log.d(TAG, "closing $code $reason")
        // Answer the server's close frame so the socket reaches onClosed.
        webSocket.close(NORMAL_CLOSURE, null)
        onClosing()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.d(TAG, "closed $code $reason")
        onClosed()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.e(TAG, "failure ${t.localizedMessage} ${response?.code}")
        onFailure()
    }

    private companion object {
        const val TAG = "WebSocketService"
        const val NORMAL_CLOSURE = 1000
    }
}
