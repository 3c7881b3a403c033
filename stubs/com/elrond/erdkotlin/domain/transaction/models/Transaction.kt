// Stand-in for erdkotlin (com.elrond.erdkotlin, not served): Transaction, the fields the app sets and the JSON form that is signed and sent.
package com.elrond.erdkotlin.domain.transaction.models

import com.elrond.erdkotlin.Exceptions
import com.elrond.erdkotlin.domain.wallet.models.Address
import com.google.gson.GsonBuilder
import java.math.BigInteger

class Transaction(
    val sender: Address,
    val receiver: Address,
    val value: BigInteger,
    val gasLimit: Long,
    val chainID: String,
    val nonce: Long,
    val gasPrice: Long = DEFAULT_GAS_PRICE,
    val version: Int = 1,
) {
    /** Hex ed25519 signature over [serialize] taken while this is still empty. */
    var signature: String = ""

    /**
     * The node's JSON form, keys in protocol order: nonce, value (decimal string), receiver,
     * sender, gasPrice, gasLimit, chainID, version, and signature once set.
     */
    @Throws(Exceptions.CannotSerializeTransactionException::class)
    fun serialize(): String {
        val map = LinkedHashMap<String, Any>()
        map["nonce"] = nonce
        map["value"] = value.toString()
        map["receiver"] = receiver.bech32
        map["sender"] = sender.bech32
        map["gasPrice"] = gasPrice
        map["gasLimit"] = gasLimit
        map["chainID"] = chainID
        map["version"] = version
        if (signature.isNotEmpty()) {
            map["signature"] = signature
        }
        return gson.toJson(map)
    }

    companion object {
        private const val DEFAULT_GAS_PRICE = 1_000_000_000L
        private val gson = GsonBuilder().disableHtmlEscaping().create()
    }
}
