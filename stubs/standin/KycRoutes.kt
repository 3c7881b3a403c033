// Stand-in servers (see StandInServer.kt): the app backend's sign-in (public/auth), the signed-in
// user (api/user/current), the public settings and the KYC verification the settings tab reads,
// and the profile screen's calls (name, avatar, sessions, deleting the user). Users are known by
// the API key public/auth hands out; each sign-in from a device is a session of the user. A
// verification starts PENDING and turns VERIFIED when its form (kyc/form/<id>) is submitted.
package standin

import java.util.Base64
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import org.bitcoinj.core.ECKey
import org.bitcoinj.core.Sha256Hash
import standin.Json.string

object KycRoutes {

    private class User(val id: Int, val mnemonicHash: String, var name: String, val created: Long) {
        /** The avatar's file name under public/avatar/, and its bytes. */
        var avatar: String? = null
        var avatarBytes: ByteArray? = null
    }

    private class Session(val id: Long, val deviceId: String, var deviceName: String?, var apiKey: String) {
        var lastActive = System.currentTimeMillis()
    }

    private class Verification(val id: Int, val verificationId: String) {
        var status = "PENDING"
    }

    private class State {
        /** mnemonicHash to the user it signed in as. */
        val users = HashMap<String, User>()
        /** API key to the mnemonicHash it was given to. */
        val apiKeys = HashMap<String, String>()
        /** mnemonicHash to the user's verification. */
        val verifications = HashMap<String, Verification>()
        /** mnemonicHash to the user's sessions, one per device. */
        val sessions = HashMap<String, MutableList<Session>>()
        var lastSessionId = 0L
    }

    fun register(server: StandInServer) {
        val state = State()

        // The session public key must be signed by the wallet's master key.
        server.route("POST", "public/auth") { call ->
            val body = Json.obj(call.body)
            val mnemonicHash = body.string("mnemonicHash")
            val masterPublicKey = body.string("masterPublicKey")
            val sessionPublicKey = body.string("publicKey")
            val signature = body.string("signature")
            val valid = try {
                ECKey.verify(
                    Sha256Hash.hash(sessionPublicKey.toByteArray(Charsets.UTF_8)),
                    hex(signature),
                    hex(masterPublicKey)
                )
            } catch (e: Exception) {
                false
            }
            if (!valid) return@route StandInServer.error(401, "the session key is not signed by the wallet key")
            synchronized(state) {
                val user = state.users.getOrPut(mnemonicHash) {
                    User(state.users.size + 1, mnemonicHash, body.get("name")?.takeIf { !it.isJsonNull }?.asString ?: "", System.currentTimeMillis())
                }
                val apiKey = UUID.randomUUID().toString()
                state.apiKeys[apiKey] = user.mnemonicHash
                server.store.dexUsers[apiKey] = user.mnemonicHash
                server.store.dexUserNames[user.mnemonicHash] = user.name
                // A new sign-in from a device moves that device's session to the new key.
                val deviceId = body.get("deviceId")?.takeIf { !it.isJsonNull }?.asString ?: ""
                val sessions = state.sessions.getOrPut(user.mnemonicHash) { mutableListOf() }
                val session = sessions.firstOrNull { it.deviceId == deviceId }
                if (session == null) {
                    sessions += Session(++state.lastSessionId, deviceId, body.get("name")?.takeIf { !it.isJsonNull }?.asString, apiKey)
                } else {
                    session.apiKey = apiKey
                    session.lastActive = System.currentTimeMillis()
                }
                server.store.dexSessions[apiKey] = sessionPublicKey
                StandInServer.json(Json.gson.toJson(mapOf("apikey" to apiKey, "hasExchanger" to false, "startSocket" to false)))
            }
        }

        server.route("GET", "api/user/current") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                StandInServer.signed(
                    Json.gson.toJson(
                        mapOf(
                            "id" to server.store.userNumber(user.mnemonicHash),
                            "name" to user.name,
                            "active" to ExchangerProfileRoutes.isOnline(server.store, call),
                            "hasAvatar" to (user.avatar != null),
                            "avatar" to user.avatar,
                            "cdt" to user.created.toString(),
                            "hasExchanger" to false,
                            "exchangerSettings" to ExchangerProfileRoutes.settingsWithStatistics(server.store, user.mnemonicHash),
                        )
                    )
                )
            }
        }

        server.route("GET", "api/user/sessions") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                val sessions = state.sessions[user.mnemonicHash].orEmpty().map {
                    mapOf("id" to it.id, "deviceId" to it.deviceId, "deviceName" to it.deviceName, "status" to "ACTIVE", "lastActive" to it.lastActive)
                }
                StandInServer.signed(Json.gson.toJson(sessions))
            }
        }

        server.route("POST", "api/user/session/set/name") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                val body = Json.obj(call.body)
                val id = body.string("id").toLong()
                val session = state.sessions[user.mnemonicHash]?.firstOrNull { it.id == id }
                    ?: return@route StandInServer.error(404, "no session $id")
                session.deviceName = body.get("deviceName")?.takeIf { !it.isJsonNull }?.asString
                StandInServer.signed(Json.gson.toJson(session.id.toString()))
            }
        }

        // Ends the session: its API key stops working.
        server.route("POST", "api/user/delete/session") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                val id = call.query("id")?.toLongOrNull() ?: throw IllegalArgumentException("id is missing")
                val sessions = state.sessions[user.mnemonicHash].orEmpty()
                val session = sessions.firstOrNull { it.id == id } ?: return@route StandInServer.error(404, "no session $id")
                state.sessions[user.mnemonicHash]?.remove(session)
                state.apiKeys.remove(session.apiKey)
                server.store.dexSessions.remove(session.apiKey)
                StandInServer.signed(Json.gson.toJson(session.id.toString()))
            }
        }

        server.route("POST", "api/user/update") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                user.name = Json.obj(call.body).string("name")
                server.store.dexUserNames[user.mnemonicHash] = user.name
                StandInServer.signed(Json.gson.toJson(user.id.toString()))
            }
        }

        // Answers with the avatar's file name, as a JSON string.
        server.route("POST", "api/user/save/avatar") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                val bytes = Base64.getDecoder().decode(Json.obj(call.body).string("avatar"))
                require(bytes.isNotEmpty()) { "the avatar is empty" }
                user.avatar = "${user.id}-${UUID.randomUUID()}"
                user.avatarBytes = bytes
                StandInServer.signed(Json.gson.toJson(user.avatar))
            }
        }

        server.route("POST", "api/user/delete/avatar") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                user.avatar = null
                user.avatarBytes = null
                StandInServer.signed(Json.gson.toJson(user.id.toString()))
            }
        }

        server.route("GET", "public/avatar/([^/]+)") { call ->
            synchronized(state) {
                val user = state.users.values.firstOrNull { it.avatar == call.groups[0] }
                    ?: return@route StandInServer.error(404, "no avatar ${call.groups[0]}")
                MockResponse().setResponseCode(200).setHeader("Content-Type", "image/*")
                    .setBody(okio.Buffer().write(user.avatarBytes!!))
            }
        }

        // Forgets the user, its sessions and keys, and its verification.
        server.route("POST", "api/user/delete") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                state.sessions.remove(user.mnemonicHash).orEmpty().forEach { server.store.dexSessions.remove(it.apiKey) }
                state.apiKeys.entries.removeAll { it.value == user.mnemonicHash }
                state.verifications.remove(user.mnemonicHash)
                state.users.remove(user.mnemonicHash)
                StandInServer.signed(Json.gson.toJson(user.id.toString()))
            }
        }

        server.route("GET", "public/settings") { _ ->
            StandInServer.json(Json.gson.toJson(mapOf("isP2PEnabled" to true, "isKycEnabled" to true)))
        }

        // Starts the user's verification on the first call; later calls report where it stands.
        server.route("GET", "api/kyc") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                val verification = state.verification(user)
                StandInServer.json(Json.gson.toJson(verificationJson(call, verification)))
            }
        }

        // The address of the form, as plain text; only for a user who paid the subscription.
        server.route("GET", "api/kyc/form") { call ->
            synchronized(state) {
                val user = state.user(call) ?: return@route StandInServer.error(401, "unknown API key")
                if (user.mnemonicHash !in server.store.paidUsers) {
                    return@route StandInServer.error(400, "the subscription is not paid")
                }
                val verification = state.verification(user)
                MockResponse().setResponseCode(200).setHeader("Content-Type", "text/plain")
                    .setBody(formUrl(call, verification))
            }
        }

        server.route("GET", "kyc/form/([0-9a-f-]+)") { call ->
            synchronized(state) {
                val verification = state.verifications.values.firstOrNull { it.verificationId == call.groups[0] }
                    ?: return@route StandInServer.error(404, "no verification ${call.groups[0]}")
                html(
                    "<html><body><h3>KYC</h3><p>Status: ${verification.status}</p>" +
                        "<form method=\"post\" action=\"/kyc/form/${verification.verificationId}\">" +
                        "<button type=\"submit\">Submit</button></form></body></html>"
                )
            }
        }

        server.route("POST", "kyc/form/([0-9a-f-]+)") { call ->
            synchronized(state) {
                val verification = state.verifications.values.firstOrNull { it.verificationId == call.groups[0] }
                    ?: return@route StandInServer.error(404, "no verification ${call.groups[0]}")
                verification.status = "VERIFIED"
                html("<html><body><h3>KYC</h3><p>Status: ${verification.status}</p></body></html>")
            }
        }
    }

    private fun State.user(call: StandInServer.Call): User? =
        call.request.getHeader("X-API-KEY")?.let { apiKeys[it] }?.let { users[it] }

    private fun State.verification(user: User): Verification =
        verifications.getOrPut(user.mnemonicHash) {
            Verification(verifications.size + 1, UUID.randomUUID().toString())
        }

    private fun verificationJson(call: StandInServer.Call, verification: Verification) = mapOf(
        "id" to verification.id,
        "verificationId" to verification.verificationId,
        "verificationUrl" to formUrl(call, verification),
        "status" to verification.status,
    )

    // On the host and port the request came to, so the address points back at this server.
    private fun formUrl(call: StandInServer.Call, verification: Verification): String {
        val url = call.request.requestUrl ?: throw IllegalArgumentException("no request address")
        return "${url.scheme}://${url.host}:${url.port}/kyc/form/${verification.verificationId}"
    }

    private fun html(body: String): MockResponse =
        MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html").setBody(body)

    private fun hex(text: String): ByteArray =
        text.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
