// Stand-in for the servers the app talks to (its own backend, the payment and OTC APIs, the swap
// aggregators, the chain nodes and explorers), which can't be had here. One HTTP server on
// 127.0.0.1 that answers from state it keeps (StandInStore); each area adds its routes.
package standin

import java.math.BigInteger
import java.net.InetAddress
import java.security.MessageDigest
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.sec.SECNamedCurves
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.signers.ECDSASigner

class StandInServer(val store: StandInStore = StandInStore()) {

    class Call(val request: RecordedRequest, val groups: List<String>) {
        val body: String by lazy { request.body.readUtf8() }
        fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    }

    private class Route(val method: String, val path: Regex, val handle: (Call) -> MockResponse)

    private val routes = mutableListOf<Route>()
    private val http = MockWebServer()

    init {
        LedgerRoutes.register(this)
        ElrondRoutes.register(this)
        LogSinkRoutes.register(this)
        EvmRpcRoutes.register(this)
        FeeRateRoutes.register(this)
        TronRoutes.register(this)
        MultisigRoutes.register(this)
        MarketRoutes.register(this)
        SwapAggregatorRoutes.register(this)
        KycRoutes.register(this)
        P2PRoutes.register(this)
        ExchangerSettingsRoutes.register(this)
        PayRoutes.register(this)
        ExchangeHistoryRoutes.register(this)
        AppVersionRoutes.register(this)
        P2POrderRoutes.register(this)
        ClientOrderRoutes.register(this)
        SupportRoutes.register(this)
        OtcRoutes.register(this)
        ExziRoutes.register(this)
        PaymentRoutes.register(this)
        ExchangerPairRoutes.register(this)
        ExchangerProfileRoutes.register(this)
        ExchangerOrderRoutes.register(this)
        AtomicOrderRoutes.register(this)
        OrderChatRoutes.register(this)
    }

    /** [path] is matched whole against the request path without its leading "/". */
    fun route(method: String, path: String, handle: (Call) -> MockResponse) {
        routes += Route(method, Regex(path), handle)
    }

    fun start(port: Int = PORT) {
        http.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl?.encodedPath?.removePrefix("/") ?: ""
                for (route in routes) {
                    if (route.method != request.method) continue
                    val match = route.path.matchEntire(path) ?: continue
                    return try {
                        route.handle(Call(request, match.groupValues.drop(1)))
                            .apply { store.appBuilds.forEach { (name, build) -> setHeader(name, build) } }
                    } catch (e: IllegalArgumentException) {
                        error(400, e.message ?: "bad request")
                    }
                }
                return error(404, "no route for ${request.method} /$path")
            }
        }
        http.start(InetAddress.getByName(HOST), port)
        ExchangerSocketServer(store).start()
    }

    fun stop() = http.shutdown()

    companion object {
        const val HOST = "127.0.0.1"
        const val PORT = 18080

        /** Holds the private key whose public key the app keeps as R.string.dexPublicKey. */
        private val SIGNING_KEY = BigInteger("9ed1be2e488c6a0a082c58c858ae32b1f43f10abdb2724f373f1352d3bd81812", 16)

        fun json(body: String, code: Int = 200): MockResponse =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

        /** A 200 answer whose body is signed as the app's SignedInterceptor checks it. */
        fun signed(body: String): MockResponse = json(body).setHeader("signature", sign(body.toByteArray()))

        fun error(code: Int, message: String): MockResponse = json(Json.gson.toJson(mapOf("message" to message)), code)

        /** ECDSA on secp256k1 over SHA-256 of the bytes, low-S, as DER in hex. */
        fun sign(bytes: ByteArray): String {
            val curve = SECNamedCurves.getByName("secp256k1")
            val domain = ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)
            val signer = ECDSASigner()
            signer.init(true, ECPrivateKeyParameters(SIGNING_KEY, domain))
            val (r, s) = signer.generateSignature(MessageDigest.getInstance("SHA-256").digest(bytes))
            val lowS = if (s > curve.n.shiftRight(1)) curve.n.subtract(s) else s
            val sequence = ASN1EncodableVector().apply { add(ASN1Integer(r)); add(ASN1Integer(lowS)) }
            return DERSequence(sequence).encoded.joinToString("") { "%02x".format(it) }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer()
            server.start(args.firstOrNull()?.toInt() ?: PORT)
            println("stand-in server on http://$HOST:${args.firstOrNull() ?: PORT}/")
        }
    }
}

/** The user of a signed call: its API key, and the session key's signature of the body. */
fun caller(store: StandInStore, call: StandInServer.Call): String? {
    val apiKey = call.request.getHeader("X-API-KEY") ?: return null
    val user = store.dexUsers[apiKey] ?: return null
    val sessionKey = store.dexSessions[apiKey] ?: return null
    val signature = call.request.getHeader("signature") ?: ""
    if (!ExchangerSocketServer.verify(call.body.toByteArray(Charsets.UTF_8), signature, sessionKey)) return null
    return user
}
