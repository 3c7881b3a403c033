/*
 * Holds a statistics request for a ticker over a time range, mapped by Gson.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InputStatisticsObj {

    @SerializedName("ticker")
    @Expose
    var ticker: String? = null

    var timestamp:Long? = null

    /**
     * The defaults span from just after the epoch up to the moment this object was created.
     */
    @SerializedName("startTimestamp")
    @Expose
    var startTimestamp:Long = 1

    @SerializedName("endTimestamp")
    @Expose
    var endTimestamp:Long = System.currentTimeMillis()

}
