/*
 * Gson wrapper holding a response code and a data object of this package's Data type, both
 * nullable.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.userdata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserDataObj {

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

}
