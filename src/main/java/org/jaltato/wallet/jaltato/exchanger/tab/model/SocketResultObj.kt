package org.jaltato.wallet.jaltato.exchanger.tab.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Socket frame: payload is the JSON text of a SocketPayloadObj, signature its signature. Both stay
 * null when absent from the JSON.
 */
class SocketResultObj {
    @SerializedName("payload")
    @Expose
    var payload: String? = null
    @SerializedName("signature")
    @Expose
    var signature: String? = null
}
