package org.jaltato.wallet.jaltato.exchanger.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One user session as listed by api/user/sessions and posted back whole to rename it.
 */
class SessionObj {
    @SerializedName("id")
    @Expose
    var id: Long? = null

    @SerializedName("deviceId")
    @Expose
    var deviceId: String = ""

    @SerializedName("deviceName")
    @Expose
    var deviceName: String? = null

    @SerializedName("status")
    @Expose
    var status: String = ""

    /**
     * Epoch milliseconds.
     */
    @SerializedName("lastActive")
    @Expose
    var lastActive: Long = 0

    /**
     * Set on the client, not by the server: true when deviceId contains this device's id, null
     * when this device has no id.
     */
    var current: Boolean? = null
}
