// Stand-in servers (see StandInServer.kt): the remote log sink, which keeps what the app uploads.
package standin

import com.google.gson.JsonArray

object LogSinkRoutes {
    fun register(server: StandInServer) {
        server.route("POST", "logsink/public/log") { call ->
            val entries = Json.gson.fromJson(call.body, JsonArray::class.java)
                ?: throw IllegalArgumentException("a JSON array is expected")
            entries.forEach { server.store.logs += it.toString() }
            StandInServer.json(Json.gson.toJson("${entries.size()} saved"))
        }
    }
}
