/*
 * Gson target for a JSON object whose detailed payload nests under "data" as a Data object, beside
 * top-level flags and counters. Every property starts null, so any key missing from the JSON, or
 * sent as null, stays null.
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AmlAddressResult {
    @Expose
    @SerializedName("amlFlow")
    var amlFlow: String? = null

    /**
     * Gson throws when it parses a fractional JSON number such as 2.5 into this Int, while 2.0 is
     * accepted as 2.
     */
    @Expose
    @SerializedName("balance")
    var balance: Int? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Expose
    @SerializedName("devModeUsed")
    var devModeUsed: Boolean? = null

    @Expose
    @SerializedName("discount")
    var discount: Int? = null

    @Expose
    @SerializedName("discountDueTime")
    var discountDueTime: Int? = null

    @Expose
    @SerializedName("proMode")
    var proMode: String? = null

    @Expose
    @SerializedName("promoFlow")
    var promoFlow: Boolean? = null

    @Expose
    @SerializedName("result")
    var result: Boolean? = null

    @Expose
    @SerializedName("termsConfirmRequired")
    var termsConfirmRequired: Boolean? = null
}
