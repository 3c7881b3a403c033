/*
 * Gson-mapped holder for an API key and two optional flags, read from the JSON keys apikey,
 * hasExchanger and startSocket; each field stays null when its key is absent.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PublicAuthObj {
    @Expose
    @SerializedName("apikey")
    var apiKey : String? = null
    @Expose
    @SerializedName("hasExchanger")
    var hasExchanger : Boolean? = null

    @Expose
    @SerializedName("startSocket")
    var startSocket : Boolean? = null
}
