/*
 * Maps two string keys, iso3 and name; a missing key leaves its property null.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Properties__2 {
    @SerializedName("iso3")
    @Expose
    var iso3: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
