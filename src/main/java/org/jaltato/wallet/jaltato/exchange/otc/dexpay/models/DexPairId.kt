/*
 * Gson model carrying an optional pair identifier under the JSON key pair_id.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DexPairId(
    @field: Expose
    @SerializedName("pair_id")
    var pairId: Int? = null
)
