package org.jaltato.wallet.core.providers

import org.jaltato.wallet.R

/**
 * Addresses and keys of the services the app talks to. Every address is on the server at
 * R.string.BASE_URL; that server asks for no keys, so the keys are empty.
 */
class AppConfigProvider {
    private val baseUrl: String = Translator.getString(R.string.BASE_URL)

    /** The market API, without a trailing slash: callers add "/v1/". */
    val marketApiBaseUrl: String = baseUrl + "market"
    val marketApiKey: String = ""

    val oneInchApiKey: String = ""

    /** TronGrid keys; none, so a kit or service sends its requests without one. */
    val trongridApiKeys: List<String> = emptyList()
}
