/*
 * Immutable request carrying an API key, reserve and signature.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

data class SocketRequest (
        val apiKey: String,
        val reserve: String,
        val signature: String
)
