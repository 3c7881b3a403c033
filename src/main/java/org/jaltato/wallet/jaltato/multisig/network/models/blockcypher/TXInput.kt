/*
 * Holds one transaction input as Gson maps it from JSON, pointing back to a previous output
 * through prev_hash and output_index. Any key absent from the JSON leaves its field null.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigInteger

class TXInput {
    @Expose
    @SerializedName("age")
    var age: Int? = null

    @Expose
    @SerializedName("addresses")
    var addresses: List<String>? = null

    @Expose
    @SerializedName("output_index")
    var output_index: Int? = null

    /**
     * Read as Long, so the value may exceed the Int range.
     */
    @Expose
    @SerializedName("output_value")
    var output_value: Long? = null

    @Expose
    @SerializedName("prev_hash")
    var prev_hash: String? = null

    @Expose
    @SerializedName("script")
    var script: String? = null

    @Expose
    @SerializedName("script_type")
    var script_type: String? = null

    /**
     * BigInteger accepts values above the Int limit, such as 4294967295, which would not fit the
     * maximum Int value of 2147483647.
     */
    @Expose
    @SerializedName("sequence")
    var sequence: BigInteger? = null

    @Expose
    @SerializedName("wallet_name")
    var wallet_name: String? = null

    @Expose
    @SerializedName("wallet_token")
    var wallet_token: String? = null
}
