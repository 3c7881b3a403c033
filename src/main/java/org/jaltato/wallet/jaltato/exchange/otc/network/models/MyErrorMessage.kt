package org.jaltato.wallet.jaltato.exchange.otc.network.models

/**
 * Error delivered through a Single when the server answers with an error body: code is the HTTP
 * status and message the raw error body text. Both are set after construction.
 */
class MyErrorMessage : Throwable() {
    var code: Int = 0

    override var message: String? = null
}
