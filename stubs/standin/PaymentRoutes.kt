// Stand-in servers (see StandInServer.kt): the app backend's payment methods. The catalogue
// (api/payment/methods/countries, .../currencies, .../currencies/by/country/{id}, api/payment/methods,
// .../by/currency/{iso}, from StandInStore.paymentCountries, paymentCurrencies and
// paymentMethodCatalogue) and a user's own methods: save, update of the balance and delete
// (api/payment/methods, .../update, .../delete, signed with the session key), kept in
// StandInStore.paymentMethods, which api/payment/methods/by/user (P2POrderRoutes) lists. An image
// field's picture (PNG or JPEG in Base64) is kept in StandInStore.paymentImages when the method is
// saved; the method's data then holds its name, which public/image/{name} serves.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.util.Base64
import java.util.Collections
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object PaymentRoutes {

    fun register(server: StandInServer) {
        val store = server.store

        server.route("GET", "api/payment/methods/countries") { call ->
            reader(store, call) ?: return@route StandInServer.error(401, "unknown API key")
            StandInServer.signed(Json.gson.toJson(synchronized(store.paymentCountries) { store.paymentCountries.map { flag(it) } }))
        }

        server.route("GET", "api/payment/methods/currencies") { call ->
            reader(store, call) ?: return@route StandInServer.error(401, "unknown API key")
            StandInServer.signed(Json.gson.toJson(synchronized(store.paymentCurrencies) { store.paymentCurrencies.map { flag(it) } }))
        }

        server.route("GET", "api/payment/methods/currencies/by/country/([0-9]+)") { call ->
            reader(store, call) ?: return@route StandInServer.error(401, "unknown API key")
            val country = call.groups[0].toInt()
            val currencies = synchronized(store.paymentCurrencies) {
                store.paymentCurrencies.filter { c -> c.getAsJsonArray("countries")?.any { it.asInt == country } == true }.map { flag(it) }
            }
            StandInServer.signed(Json.gson.toJson(currencies))
        }

        server.route("GET", "api/payment/methods") { call ->
            reader(store, call) ?: return@route StandInServer.error(401, "unknown API key")
            StandInServer.signed(Json.gson.toJson(synchronized(store.paymentMethodCatalogue) { store.paymentMethodCatalogue.map { method(it) } }))
        }

        server.route("GET", "api/payment/methods/by/currency/([A-Za-z]+)") { call ->
            reader(store, call) ?: return@route StandInServer.error(401, "unknown API key")
            val iso = call.groups[0].uppercase()
            currency(store, iso) ?: return@route StandInServer.error(404, "no currency $iso")
            StandInServer.signed(Json.gson.toJson(methodsOf(store, iso).map { method(it) }))
        }

        // SavePayment: the method, the currency it is paid in, the fields' values as a JSON map
        // (contentType, or contentType:id for titled fields) and an optional balance. Answers the
        // new method's id.
        server.route("POST", "api/payment/methods") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val iso = body.text("currency")?.uppercase() ?: throw IllegalArgumentException("currency is missing")
            val currency = currency(store, iso) ?: return@route StandInServer.error(400, "no currency $iso")
            val methodId = body.decimal("paymentMethodId")?.toInt() ?: throw IllegalArgumentException("paymentMethodId is missing")
            val method = methodsOf(store, iso).firstOrNull { it.decimal("paymentMethodId")?.toInt() == methodId }
                ?: return@route StandInServer.error(400, "payment method $methodId is not paid in $iso")
            val data = body.text("data")?.let { Json.obj(it) } ?: throw IllegalArgumentException("data is missing")
            checkFields(method, data)?.let { return@route StandInServer.error(400, it) }
            val balance = body.decimal("balance")
            if (balance != null && balance < BigDecimal.ZERO) return@route StandInServer.error(400, "the balance can't be negative")
            for (field in method.getAsJsonArray("fields")?.map { it.asJsonObject } ?: listOf()) {
                if (field.text("fieldType") != "IMAGE") continue
                val key = field.text("contentType") ?: continue
                val image = data.text(key)?.takeIf { it.isNotBlank() } ?: continue
                val bytes = try { Base64.getMimeDecoder().decode(image) } catch (e: IllegalArgumentException) { null }
                if (bytes == null || !isImage(bytes)) return@route StandInServer.error(400, "${field.text("name")} is not an image")
                val name = UUID.randomUUID().toString().replace("-", "")
                store.paymentImages[name] = bytes
                data.addProperty(key, name)
            }

            val id = store.lastUserPaymentMethodId.incrementAndGet()
            val saved = JsonObject().apply {
                addProperty("userPaymentMethodId", id)
                add("currency", flag(currency))
                addProperty("data", Json.gson.toJson(data))
                add("paymentMethod", method(method))
                balance?.let { addProperty("balance", it) }
                addProperty("balanceIsRequired", false)
            }
            val methods = store.paymentMethods.getOrPut(user) { Collections.synchronizedList(mutableListOf()) }
            methods += saved
            StandInServer.signed(id.toString())
        }

        // UpdatePayment: the new balance of one of the caller's methods. Answers its id.
        server.route("POST", "api/payment/methods/update") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val body = Json.obj(call.body)
            val id = body.decimal("id")?.toInt() ?: throw IllegalArgumentException("id is missing")
            val balance = body.decimal("balance")
            if (balance != null && balance < BigDecimal.ZERO) return@route StandInServer.error(400, "the balance can't be negative")
            val methods = store.paymentMethods[user] ?: listOf()
            val method = synchronized(methods) { methods.firstOrNull { it.decimal("userPaymentMethodId")?.toInt() == id } }
                ?: return@route StandInServer.error(404, "no payment method $id of yours")
            synchronized(methods) {
                if (balance == null) method.remove("balance") else method.addProperty("balance", balance)
            }
            StandInServer.signed(id.toString())
        }

        server.route("POST", "api/payment/methods/delete") { call ->
            val user = caller(store, call) ?: return@route StandInServer.error(401, "unknown API key or bad signature")
            val id = Json.obj(call.body).decimal("id")?.toInt() ?: throw IllegalArgumentException("id is missing")
            val methods = store.paymentMethods[user] ?: listOf()
            val removed = synchronized(methods) { (methods as MutableList<JsonObject>).removeIf { it.decimal("userPaymentMethodId")?.toInt() == id } }
            if (!removed) return@route StandInServer.error(404, "no payment method $id of yours")
            StandInServer.signed(id.toString())
        }

        // A saved method's image, read with a plain HTTP GET (no key), as the payment details of
        // an order show it to the other side.
        server.route("GET", "public/image/([0-9a-f]+)") { call ->
            val bytes = store.paymentImages[call.groups[0]] ?: return@route StandInServer.error(404, "no image ${call.groups[0]}")
            val type = if (bytes[0] == 0x89.toByte()) "image/png" else "image/jpeg"
            MockResponse().setResponseCode(200).setHeader("Content-Type", type).setBody(Buffer().write(bytes))
        }
    }

    private fun isImage(bytes: ByteArray) =
        (bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte()) ||
            (bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())

    /** Why [data] does not fill [method]'s fields, or null when it does. */
    private fun checkFields(method: JsonObject, data: JsonObject): String? {
        val fields = method.getAsJsonArray("fields")?.map { it.asJsonObject } ?: listOf()
        fun keyOf(field: JsonObject): String {
            val type = field.text("contentType") ?: ""
            return if (type == "ADDITIONAL_INFO_WITH_TITLE") "$type:${field.text("id")}" else type
        }
        val keys = fields.map { keyOf(it) }.toSet()
        data.keySet().firstOrNull { it !in keys }?.let { return "$it is not a field of ${method.text("name")}" }
        for (field in fields) {
            val value = data.text(keyOf(field))?.trim() ?: ""
            if (value.isEmpty()) {
                if (field.get("required")?.asBoolean != false) return "${field.text("name")} is required"
                continue
            }
            if (field.get("validate")?.asBoolean != true) continue
            val valid = when (field.text("contentType")) {
                "CARD_NUMBER" -> luhn(value)
                "PHONE" -> Regex("\\+?[0-9]{10,14}").matches(value)
                "IBAN" -> iban(value)
                "FULL_NAME" -> !Regex("[^\\p{L}0-9\\- ]").containsMatchIn(value)
                else -> true
            }
            if (!valid) return "${field.text("name")} is not valid"
        }
        return null
    }

    private fun luhn(number: String): Boolean {
        if (!Regex("[0-9]{12,19}").matches(number)) return false
        val sum = number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return sum % 10 == 0
    }

    private fun iban(value: String): Boolean {
        if (!Regex("[A-Z]{2}[0-9]{2}[0-9A-Z]{11,30}").matches(value)) return false
        val digits = (value.substring(4) + value.substring(0, 4)).map { it.toString().toInt(36) }.joinToString("")
        return digits.toBigInteger().mod(97.toBigInteger()).toInt() == 1
    }

    private fun currency(store: StandInStore, iso: String): JsonObject? =
        synchronized(store.paymentCurrencies) { store.paymentCurrencies.firstOrNull { it.text("iso") == iso } }

    private fun methodsOf(store: StandInStore, iso: String): List<JsonObject> =
        synchronized(store.paymentMethodCatalogue) {
            store.paymentMethodCatalogue.filter { m -> m.getAsJsonArray("currencies")?.any { it.asString == iso } == true }
        }

    /** A country or currency as the app's FlagObj. */
    private fun flag(entry: JsonObject) = JsonObject().apply {
        add("id", entry.get("id"))
        add("iso", entry.get("iso"))
        add("name", entry.get("name"))
    }

    /** A catalogue method as the app's PaymentMethod. */
    private fun method(entry: JsonObject) = JsonObject().apply {
        add("paymentMethodId", entry.get("paymentMethodId"))
        add("name", entry.get("name"))
        add("fields", entry.get("fields")?.deepCopy() ?: JsonArray())
    }

    /** The user of a GET: its API key. */
    private fun reader(store: StandInStore, call: StandInServer.Call): String? =
        store.dexUsers[call.request.getHeader("X-API-KEY") ?: ""]

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.decimal(name: String): BigDecimal? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { e: JsonElement ->
            try { BigDecimal(e.asString) } catch (ex: NumberFormatException) { null }
        }
}
