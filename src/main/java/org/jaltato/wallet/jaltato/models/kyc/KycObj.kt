/*
 * Holds a KYC verification record that Gson fills from the @Expose fields, and passes it between
 * Android components as a Parcelable. The constructor flag confirmed has no @Expose annotation but
 * does travel through the parcel. isConfirmed combines that flag with the status string. The
 * parcel constructor must read values in exactly the order writeToParcel writes them.
 */
package org.jaltato.wallet.jaltato.models.kyc

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KycObj(private val confirmed: Boolean = false) : Parcelable {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("verificationId")
    var verificationId: String? = null

    @Expose
    @SerializedName("verificationUrl")
    var verificationUrl: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    /**
     * The match ignores case, so "verified" also counts, and a null status gives false rather than
     * throwing.
     */
    fun isConfirmed(): Boolean = confirmed || status.equals("VERIFIED", true)

    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte()
    ) {
        // writeValue(null) reads back as null, so the safe cast keeps a missing id null instead of
        // failing.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        verificationId = parcel.readString()
        verificationUrl = parcel.readString()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (confirmed) 1 else 0)
        parcel.writeValue(id)
        parcel.writeString(verificationId)
        parcel.writeString(verificationUrl)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KycObj> {
        override fun createFromParcel(parcel: Parcel): KycObj {
            return KycObj(parcel)
        }

        override fun newArray(size: Int): Array<KycObj?> {
            return arrayOfNulls(size)
        }
    }

}
