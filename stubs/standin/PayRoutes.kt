// Stand-in servers (see StandInServer.kt): the backend's payment page for the subscription (AML
// checks, KYC), which WebDexPayFragment shows. The ways to pay (coin, network, receiving address,
// price) are stored with POST pay/options; the page lists them as links carrying ticker,
// networkName, networkType, address and amount, which the app turns into a prefilled send. Who
// paid is kept in the store (pay/paid) and checked by the KYC form.
package standin

import java.math.BigDecimal
import java.net.URLEncoder
import okhttp3.mockwebserver.MockResponse
import standin.Json.string

object PayRoutes {

    private class Option(
        val ticker: String,
        val networkName: String,
        val networkType: String?,
        val address: String,
        val amount: BigDecimal,
    )

    fun register(server: StandInServer) {
        val options = mutableListOf<Option>()

        // Adds a way to pay, or replaces the one for the same coin and network.
        server.route("POST", "pay/options") { call ->
            val body = Json.obj(call.body)
            val amount = BigDecimal(body.string("amount"))
            require(amount > BigDecimal.ZERO) { "amount must be positive" }
            val option = Option(
                body.string("ticker"),
                body.string("networkName"),
                body.get("networkType")?.takeIf { !it.isJsonNull }?.asString,
                body.string("address"),
                amount,
            )
            synchronized(options) {
                options.removeAll { it.ticker == option.ticker && it.networkName == option.networkName && it.networkType == option.networkType }
                options += option
                StandInServer.json(Json.gson.toJson(mapOf("options" to options.size)))
            }
        }

        // Marks the user of the API key as paid. Paying itself is a send to one of the options'
        // addresses, which the stand-in does not watch, so only a test's own call marks it.
        server.route("POST", "pay/paid") { call ->
            val user = call.request.getHeader("X-API-KEY")?.let { server.store.dexUsers[it] }
                ?: return@route StandInServer.error(401, "unknown API key")
            server.store.paidUsers += user
            StandInServer.json(Json.gson.toJson(mapOf("paid" to true)))
        }

        // Only for a signed-in user: the API key must be one that public/auth handed out.
        server.route("GET", "pay") { call ->
            val apiKey = call.request.getHeader("X-API-KEY")
            if (apiKey.isNullOrEmpty() || !server.store.dexSessions.containsKey(apiKey)) {
                return@route html(401, "<html><body><p>Sign in to pay.</p></body></html>")
            }
            val rows = synchronized(options) {
                options.joinToString("") { option ->
                    val query = listOfNotNull(
                        "ticker" to option.ticker,
                        "networkName" to option.networkName,
                        option.networkType?.let { "networkType" to it },
                        "address" to option.address,
                        "amount" to option.amount.toPlainString(),
                    ).joinToString("&") { (name, value) -> "$name=${encode(value)}" }
                    "<li><a href=\"/pay/send?$query\">Pay ${option.amount.toPlainString()} ${option.ticker} (${option.networkName})</a></li>"
                }
            }
            val list = if (rows.isEmpty()) "<p>No ways to pay yet.</p>" else "<ul>$rows</ul>"
            html(200, "<html><body><h3>Subscription</h3>$list</body></html>")
        }
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    private fun html(code: Int, body: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html").setBody(body)
}
