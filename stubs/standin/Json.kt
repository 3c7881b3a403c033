// Stand-in servers (see StandInServer.kt): the JSON helpers they share.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object Json {
    val gson = Gson()

    fun obj(text: String): JsonObject =
        JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject
            ?: throw IllegalArgumentException("a JSON object is expected")

    fun JsonObject.string(name: String): String =
        get(name)?.takeIf { !it.isJsonNull }?.asString ?: throw IllegalArgumentException("$name is missing")
}
