/*
 * Wraps a single wallet address and serializes it as a one-key JSON object for use as a request
 * body.
 */
package org.jaltato.wallet.core.elrond.node.obj.balance

import com.elrond.erdkotlin.Exceptions
import com.google.gson.GsonBuilder

class InputAddress(
        val wallet_address: String) {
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
        // A LinkedHashMap keeps insertion order, so the keys are written in the order they are
        // added.
        val map = LinkedHashMap<String, Any>()

        map["wallet_address"] = wallet_address

        return map
    }

    companion object {
        private val gson = GsonBuilder().disableHtmlEscaping().create()
    }
}
