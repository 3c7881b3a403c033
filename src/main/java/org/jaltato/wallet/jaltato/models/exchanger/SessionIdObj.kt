/*
 * Carries one session record: user, session and device identifiers, last-active and creation
 * values, and a status string. Gson fills it from the listed JSON keys, and it moves between
 * Android components as a Parcelable. The parcel constructor starts from the empty primary
 * constructor, then assigns each property in exactly the order writeToParcel writes them. Both
 * sides must change together, or values land in the wrong properties.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SessionIdObj() : Parcelable {
    /**
     * Nullable numbers go through readValue with a safe cast, so a null written by writeValue
     * comes back as null rather than zero.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        sessionId = parcel.readString()
        deviceId = parcel.readString()
        lastActive = parcel.readValue(Long::class.java.classLoader) as? Long
        created = parcel.readValue(Long::class.java.classLoader) as? Long
        status = parcel.readString()
    }
    @Expose
    @SerializedName("id") var id: Int? = null
    @Expose
    @SerializedName("userId") var userId: Int? = null
    @Expose
    @SerializedName("sessionId") var sessionId: String? = null
    @Expose
    @SerializedName("deviceId") var deviceId: String? = null
    @Expose
    @SerializedName("lastActive") var lastActive: Long? = null
    @Expose
    @SerializedName("created") var created: Long? = null
    @Expose
    @SerializedName("status") var status: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(userId)
        parcel.writeString(sessionId)
        parcel.writeString(deviceId)
        parcel.writeValue(lastActive)
        parcel.writeValue(created)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SessionIdObj> {
        override fun createFromParcel(parcel: Parcel): SessionIdObj {
            return SessionIdObj(parcel)
        }

        override fun newArray(size: Int): Array<SessionIdObj?> {
            return arrayOfNulls(size)
        }
    }

}
