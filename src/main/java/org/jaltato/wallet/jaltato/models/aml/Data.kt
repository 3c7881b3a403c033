/*
 * Gson model for the object nested under "data" in AmlAddressResult, mixing camelCase keys,
 * snake_case keys and one underscore-prefixed key, each pinned by @SerializedName. It nests
 * AddressDetailsData, Counterparty and Signals objects, and every property defaults to null when
 * its key is absent.
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("addressDetailsData")
    var addressDetailsData: AddressDetailsData? = null

    @Expose
    @SerializedName("asset")
    var asset: String? = null

    @Expose
    @SerializedName("blackListsConnections")
    var blackListsConnections: Boolean? = null

    @Expose
    @SerializedName("cost")
    var cost: Int? = null

    @Expose
    @SerializedName("counterparty")
    var counterparty: Counterparty? = null

    @Expose
    @SerializedName("fiat_code_effective")
    var fiatCodeEffective: String? = null

    @Expose
    @SerializedName("flow")
    var flow: String? = null

    @Expose
    @SerializedName("hasBlackListFlag")
    var hasBlackListFlag: Boolean? = null

    @Expose
    @SerializedName("memo")
    var memo: String? = null

    @Expose
    @SerializedName("network")
    var network: String? = null

    @Expose
    @SerializedName("pdfReport")
    var pdfReport: String? = null

    /**
     * Typed as Any?, so Gson picks the runtime type from the JSON: a number becomes a Double, a
     * string a String, an object a map and an array a list, and callers must check the type before
     * use.
     */
    @Expose
    @SerializedName("reportedAddressBalance")
    var reportedAddressBalance: Any? = null

    @Expose
    @SerializedName("riskscore")
    var riskscore: Double? = null

    @Expose
    @SerializedName("signals")
    var signals: Signals? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("timestamp")
    var timestamp: String? = null

    @Expose
    @SerializedName("_type")
    var type: Int? = null

    @Expose
    @SerializedName("uid")
    var uid: String? = null

    @Expose
    @SerializedName("updated_at")
    var updatedAt: Int? = null
}
