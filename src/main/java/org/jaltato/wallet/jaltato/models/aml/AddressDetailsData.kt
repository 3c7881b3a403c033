/*
 * Gson model holding one optional approximate balance, read from key "balance_approximate".
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressDetailsData {
    @Expose
    @SerializedName("balance_approximate")
    var balanceApproximate: Double? = null
}
