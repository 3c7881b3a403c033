/*
 * Receives a point in time sent as separate numeric fields. Each field is nullable, so a missing
 * key stays null.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LastUpdated {
    @SerializedName("date")
    @Expose
    var date: Int? = null


    @SerializedName("day")
    @Expose
    var day: Int? = null

    @SerializedName("hours")
    @Expose
    var hours: Int? = null


    @SerializedName("minutes")
    @Expose
    var minutes: Int? = null

    @SerializedName("month")
    @Expose
    var month: Int? = null


    @SerializedName("nanos")
    @Expose
    var nanos: Int? = null

    @SerializedName("seconds")
    @Expose
    var seconds: Int? = null


    /**
     * time is the only Long field, because an Int would overflow for values above 2,147,483,647.
     */
    @SerializedName("time")
    @Expose
    var time: Long? = null

    @SerializedName("timezoneOffset")
    @Expose
    var timezoneOffset: Int? = null

    @SerializedName("year")
    @Expose
    var year: Int? = null
}
