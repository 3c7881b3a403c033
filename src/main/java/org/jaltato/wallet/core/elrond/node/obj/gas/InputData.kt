/*
 * Builds the JSON body for a transaction cost estimate. serialize passes the fields through an
 * insertion-ordered map, so keys always appear in the same order, and Gson writes that map with
 * HTML escaping turned off.
 */
package org.jaltato.wallet.core.elrond.node.obj.gas

import com.elrond.erdkotlin.Exceptions
import com.google.gson.GsonBuilder

data class InputData(
        val value: String,
        val receiver: String,
        val sender: String,
        val data: String?,
        val chainID: String,
        val version: Number,
        val nonce: Number?) {

    @Throws(Exceptions.CannotSerializeTransactionException::class)
    fun serialize(): String {
        try {
            return gson.toJson(this.toMap())
        } catch (e: Exceptions.AddressException) {
            throw Exceptions.CannotSerializeTransactionException()
        }
    }

    @Throws(Exceptions.AddressException::class)
    private fun toMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()

        map["value"] = value
        map["receiver"] = receiver
        map["sender"] = sender
        // A null data field is left out of the map, so the key is absent from the JSON rather than
        // written as null.
        data?.let {
            map["data"] = it
        }
        map["chainID"] = chainID
        // version is written as a JSON number. For example, an Int 1 becomes 1, not "1".
        map["version"] = version
        // A null nonce is omitted the same way, so the key is left out entirely.
        nonce?.let {
            map["nonce"] = nonce
        }

        return map
    }

    companion object {
        private val gson = GsonBuilder().disableHtmlEscaping().create()
    }
}
