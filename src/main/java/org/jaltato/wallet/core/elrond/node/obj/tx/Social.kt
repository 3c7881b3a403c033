/*
 * Holds the sender's social links as plain strings, one per JSON key; Gson leaves a field null
 * when its key is missing.
 */
package org.jaltato.wallet.core.elrond.node.obj.tx

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Social {
    @SerializedName("blog")
    @Expose
    var blog: String? = null

    @SerializedName("telegram")
    @Expose
    var telegram: String? = null

    @SerializedName("twitter")
    @Expose
    var twitter: String? = null

    @SerializedName("website")
    @Expose
    var website: String? = null
}
