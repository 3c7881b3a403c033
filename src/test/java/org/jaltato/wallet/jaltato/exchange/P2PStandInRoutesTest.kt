package org.jaltato.wallet.jaltato.exchange

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Sha256Hash
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import standin.StandInServer
import standin.StandInStore

/** The stand-in's P2P routes that the exchange tab calls on start: offer search and exchanger status. */
class P2PStandInRoutesTest {
    private val http = OkHttpClient()
    private val session = ECKey()
    private val apiKey = signIn()

    @Test
    fun filterMatchesPairAndLimitsAndSortsByPrice() {
        server.store.p2pOffers += StandInStore.P2POffer(apiKey, offer(1, "2.5", "0.1", "2"))
        server.store.p2pOffers += StandInStore.P2POffer("another", offer(2, "3.0", null, null))

        val all = filter("""{"fromTicker":"btc","toTicker":"USDT","amountInCoin1":0.0,"orderBy":"BY_PRICE","sort":"DESC","page":1,"size":8}""")
        assertEquals(listOf(2L, 1L), all.map { it.asJsonObject.get("id").asLong })
        assertEquals(true, all[1].asJsonObject.get("currentUserExchanger").asBoolean)

        val five = filter("""{"fromTicker":"BTC","toTicker":"USDT","amountInCoin1":5.0,"orderBy":"BY_PRICE","sort":"ASC","page":1,"size":8}""")
        assertEquals(listOf(2L), five.map { it.asJsonObject.get("id").asLong })
    }

    @Test
    fun sessionTurnsActiveOnceItsExchangerReportsOnTheSocket() {
        assertEquals("""{"isSessionActive":false,"isUserActive":false}""", active())
        server.store.exchangerReserves[apiKey] = JsonArray()
        assertEquals("""{"isSessionActive":true,"isUserActive":true}""", active())
    }

    private fun signIn(): String {
        val wallet = ECKey()
        val sessionHex = session.publicKeyAsHex
        val signature = hex(wallet.sign(Sha256Hash.of(sessionHex.toByteArray())).encodeToDER())
        val body = """{"mnemonicHash":"${wallet.publicKeyAsHex}","masterPublicKey":"${wallet.publicKeyAsHex}","publicKey":"$sessionHex","signature":"$signature"}"""
        val answer = post("public/auth", body, mapOf())
        return JsonParser.parseString(answer).asJsonObject.get("apikey").asString
    }

    private fun filter(body: String): JsonArray {
        val signature = hex(session.sign(Sha256Hash.of(body.toByteArray())).encodeToDER())
        return JsonParser.parseString(post("api/exchanger/filter", body, mapOf("X-API-KEY" to apiKey, "signature" to signature))).asJsonArray
    }

    private fun active(): String =
        http.newCall(
            Request.Builder().url("http://127.0.0.1:$PORT/public/exchanger/is/active/by/session?session=${session.publicKeyAsHex}")
                .header("X-API-KEY", apiKey).build()
        ).execute().use { it.body!!.string() }

    private fun post(path: String, body: String, headers: Map<String, String>): String {
        val request = Request.Builder().url("http://127.0.0.1:$PORT/$path")
            .post(body.toRequestBody("application/json".toMediaType()))
        headers.forEach { (name, value) -> request.header(name, value) }
        return http.newCall(request.build()).execute().use {
            assertEquals(200, it.code)
            it.body!!.string()
        }
    }

    private fun offer(id: Long, price: String, min: String?, max: String?) = JsonParser.parseString(
        """{"id":$id,"name":"exchanger $id","priceInCoin2":"$price","fromCoin":{"ticker":"BTC"},"toCoin":{"ticker":"USDT","networkType":"trc20"}""" +
            (min?.let { ""","minimumExchangeAmountCoin1":"$it"""" } ?: "") +
            (max?.let { ""","maximumExchangeAmountCoin1":"$it"""" } ?: "") + "}"
    ).asJsonObject

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    companion object {
        const val PORT = 18191
        private val server = StandInServer()

        @BeforeClass @JvmStatic
        fun start() = server.start(PORT)

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }
}
