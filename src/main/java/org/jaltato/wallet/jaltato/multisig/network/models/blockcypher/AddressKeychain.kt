/*
 * Holds a generated address together with its key material, mapped from JSON by Gson. Every field
 * is nullable, so any key missing from the response stays null.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressKeychain {
    @Expose
    @SerializedName("wif")
    var wif: String? = null

    @Expose
    @SerializedName("address")
    var address: String? = null

    /**
     * Backticks quote public and private, which Kotlin also uses as visibility modifiers, so these
     * can be property names.
     */
    @Expose
    @SerializedName("public")
    var `public`: String? = null

    @Expose
    @SerializedName("private")
    var `private`: String? = null

    @Expose
    @SerializedName("oap_address")
    var oapAddress: String? = null

    @Expose
    @SerializedName("original_address")
    var originalAddress: String? = null

    @Expose
    @SerializedName("script_type")
    var scriptType: String? = null

    /**
     * Holds the list of public keys, each kept as a string.
     */
    @Expose
    @SerializedName("pubkeys")
    var pubkeys: List<String>? = null
}
