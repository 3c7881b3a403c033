package org.jaltato.wallet.modules.swap.unizen.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The approval transaction Unizen builds: target contract, value in wei (decimal) and hex call data. */
class ApprovalTransactionObj {
    @Expose
    @SerializedName("to")
    var to: String = ""

    @Expose
    @SerializedName("value")
    var value: String = "0"

    @Expose
    @SerializedName("data")
    var data: String = "0x"
}
