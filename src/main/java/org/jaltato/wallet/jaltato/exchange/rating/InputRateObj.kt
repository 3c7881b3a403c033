/*
 * Holds a user's rating of an exchange (id, feedback text, rating and time), with every field
 * nullable and mutable.
 */
package org.jaltato.wallet.jaltato.exchange.rating

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InputRateObj (
        @SerializedName("exchangeId")
        @Expose
        var exchangeId: String? = null,
        @SerializedName("feedback")
        @Expose
        var feedback: String? = null,
        @SerializedName("rating")
        @Expose
        var rating: String? = null,
        var timestamp: Long? = null
)
