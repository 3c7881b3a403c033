package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.userdata

import com.google.gson.annotations.SerializedName

/**
 * The "data" object of the user data response: the user's two KYC levels, each "complete" or
 * "incomplete".
 */
class Data {
    @SerializedName("kyc1Status")
    var kyc1Status: String? = null

    @SerializedName("kyc2Status")
    var kyc2Status: String? = null
}
