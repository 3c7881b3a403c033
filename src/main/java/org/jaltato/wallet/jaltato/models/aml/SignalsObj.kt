/*
 * Gson-mapped holder for two nested objects read from the bwd and fwd keys, each left null when
 * absent.
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SignalsObj {

    @Expose
    @SerializedName("bwd")
    var bwd: Bwd? = null

    @Expose
    @SerializedName("fwd")
    var fwd: Fwd? = null
}
