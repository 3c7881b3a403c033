/*
 * Gson-mapped request fields for an AML check, all nullable and null by default so callers set
 * only what applies; each JSON key matches its property name.
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InputAmlDataObj(

    @Expose
    @SerializedName("exchangeId")
    var exchangeId: String? = null,

    @Expose
    @SerializedName("verificationType")
    var verificationType: String? = null,

    @Expose
    @SerializedName("address")
    var address: String? = null,

    @Expose
    @SerializedName("ticker")
    var ticker: String? = null,

    @Expose
    @SerializedName("transactionHash")
    var transactionHash: String? = null,

    @Expose
    @SerializedName("recipientAddress")
    var recipientAddress: String? = null,

    @Expose
    @SerializedName("direction")
    var direction: String? = null,

    var timestamp: Long? = null
)
