/*
 * Holds a Gson-mapped transaction skeleton in which every field is nullable and stays null when
 * its JSON key is missing; error is a single string while errors is a separate list.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TXSkeleton {

    @Expose
    @SerializedName("pubkeys")
    var pubkeys: List<String>? = null

    @Expose
    @SerializedName("signatures")
    var signatures: List<String>? = null

    @Expose
    @SerializedName("tosign_tx")
    var tosign_tx: List<String>? = null

    @Expose
    @SerializedName("tosign")
    var tosign: List<String>? = null

    @Expose
    @SerializedName("error")
    var error: String? = null

    @Expose
    @SerializedName("errors")
    var errors: List<Error>? = null

    @Expose
    @SerializedName("tx")
    var tx: TX? = null

}
