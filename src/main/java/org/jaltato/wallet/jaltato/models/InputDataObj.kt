/*
 * Holds transaction input fields that Gson maps to JSON, each nullable and null by default.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigInteger

/**
 * value is a BigInteger so amounts larger than a Long keep every integer digit, and Gson writes it
 * as a JSON number.
 */
class InputDataObj(
    @SerializedName("from")
    @Expose
    var from: String?=null,

    @SerializedName("to")
    @Expose
    var to: String?=null,

    @SerializedName("value")
    @Expose
    var value: BigInteger?=null,

    @SerializedName("network")
    @Expose
    var network: String?=null,

    @SerializedName("contractAddress")
    @Expose
    var contractAddress: String?=null,

    @SerializedName("parameter")
    @Expose
    var parameter: String?=null,

    @SerializedName("data")
    @Expose
    var data: String?=null

)
