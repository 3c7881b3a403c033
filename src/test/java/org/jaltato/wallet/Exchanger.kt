package org.jaltato.wallet

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Sha256Hash
import org.junit.Assert.assertEquals
import standin.Json

/** An exchanger on another device, signing in and saving its ads as the app's exchanger mode does. */
class Exchanger(val name: String, val user: String = "exchanger-$name-${System.nanoTime()}") {
    private val master = ECKey()
    private val session = ECKey()
    private lateinit var apiKey: String

    private fun post(path: String, body: String, headers: Map<String, String> = mapOf()): String {
        val request = Request.Builder().url("http://127.0.0.1:18080/$path")
            .apply { headers.forEach { (k, v) -> header(k, v) } }
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use {
            val text = it.body!!.string()
            assertEquals(text, 200, it.code)
            return text
        }
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    fun signIn() {
        val sessionKey = session.publicKeyAsHex
        val signature = hex(master.sign(Sha256Hash.of(sessionKey.toByteArray())).encodeToDER())
        val body = Json.gson.toJson(
            mapOf(
                "mnemonicHash" to user, "masterPublicKey" to master.publicKeyAsHex, "publicKey" to sessionKey,
                "signature" to signature, "name" to name, "deviceId" to "device-$user",
            )
        )
        apiKey = Json.obj(post("public/auth", body)).get("apikey").asString
    }

    /** A call signed with the session key, as DexNetworkManager signs them. */
    fun signed(path: String, body: String): String =
        post(path, body, mapOf("X-API-KEY" to apiKey, "signature" to hex(session.sign(Sha256Hash.of(body.toByteArray())).encodeToDER())))

    /** Saves an ETH → TRX ad at [price], holding 5000 TRX for it, and switches it on; gives its id. */
    fun publish(price: String): Int {
        val setting = """{"active":false,"price":$price,"reserveLimitation":5000,
            "minimumExchangeAmountCoin1":0.01,"maximumExchangeAmountCoin1":2,
            "walletAddress":"0x000000000000000000000000000000000000e7c4",
            "walletAddressInNetwork2":"TJRabPrwbZy45sbavfcjinPJC18kjpRTv8",
            "from":{"ticker":"ETH","networkName":"ethereum","uuid":"ethereum"},
            "to":{"ticker":"TRX","networkName":"tron","uuid":"tron"}}"""
        val id = Json.obj(signed("api/exchanger/save/settings", setting)).get("id").asInt
        signed("api/exchanger/status", """{"id":$id,"active":true,"timestamp":${System.currentTimeMillis()}}""")
        return id
    }

    /** The orders clients made on its ads, as its socket brings them. */
    fun orders(): List<JsonObject> = StandIns.server.store.exchangerOrders[apiKey]?.let { synchronized(it) { it.toList() } } ?: listOf()

    /** Answers the reserve of order [id] as an exchanger's service does: confirmed, paying out [amount]. */
    fun confirm(id: String, amount: String) {
        signed("api/exchange/exchanger/verify/reserve", """{"reserves":[{"id":"$id","isConfirmed":true,"exchangerConfirmedAmount":$amount}]}""")
    }
}
