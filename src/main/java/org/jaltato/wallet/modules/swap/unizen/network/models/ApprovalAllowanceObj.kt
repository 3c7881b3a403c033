package org.jaltato.wallet.modules.swap.unizen.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** How much of a token the Unizen contract may spend for a wallet, in smallest units. */
class ApprovalAllowanceObj {
    @Expose
    @SerializedName("allowance")
    var allowance: String? = null
}
