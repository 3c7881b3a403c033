/*
 * A Gson-mapped holder of four nullable fields (id, of, out and pubKey), each left null when its
 * JSON key is missing.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.multisig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressBody {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("of")
    var of: Int? = null

    @Expose
    @SerializedName("out")
    var out: Int? = null

    @Expose
    @SerializedName("pubKey")
    var pubKey: String? = null

}
