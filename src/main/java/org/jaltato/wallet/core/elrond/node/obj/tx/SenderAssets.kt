/*
 * Holds display metadata for a transaction's sender: a name, icons as text, a list of tags, and
 * social links in a nested Social. Keys that are not set stay null.
 */
package org.jaltato.wallet.core.elrond.node.obj.tx

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SenderAssets {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("iconPng")
    @Expose
    var iconPng: String? = null

    @SerializedName("iconSvg")
    @Expose
    var iconSvg: String? = null

    @SerializedName("tags")
    @Expose
    var tags: List<String>? = null

    @SerializedName("social")
    @Expose
    var social: Social? = null
}
