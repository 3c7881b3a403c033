/*
 * Gson model of one feedback entry holding a creation time, email, text and a positive flag. It
 * can format the creation time as a date-time string in the device's default time zone.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date

class Feedback {
    @SerializedName("cdt")
    @Expose
    var cdt: Long? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("feedback")
    @Expose
    var feedback: String? = null

    @SerializedName("positive")
    @Expose
    var positive: Boolean? = null

    fun unixTimeToDate(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // cdt is passed to Date as milliseconds since the epoch. A null cdt falls back to the
        // current time, so a formatted string is always returned.
        val date = cdt?.let { Date(it) } ?: Date(System.currentTimeMillis())
        return formatter.format(date)
    }
}
