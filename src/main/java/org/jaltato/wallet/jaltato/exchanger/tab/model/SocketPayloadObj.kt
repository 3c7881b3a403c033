/*
 * Gson model of a socket payload holding exchange and reserve lists; each stays null if its key is
 * missing.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SocketPayloadObj {
    @SerializedName("exchanges")
    @Expose
    var exchanges: List<SocketExchangesObj>? = null
    @SerializedName("reserves")
    @Expose
    var reserves: List<SocketReservesObj>? = null

}
