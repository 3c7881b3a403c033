/*
 * Wraps a single nullable string value that Gson reads and writes.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LiquidityType(
    @SerializedName("value")
    @Expose
    var value: String? = null
)
