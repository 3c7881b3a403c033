/*
 * Pairs an id with a name, mapped by Gson from the "id" and "name" JSON keys and passed between
 * Android components as a Parcelable through CREATOR.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SaveSettingObj(
    @Expose
    @SerializedName("id") var id: Int? = null,
    @Expose
    @SerializedName("name") var name: String? = null
) : Parcelable {
    /**
     * Reads id, then name, which is the order writeToParcel writes them. Reading id with readValue
     * and a safe cast brings a null id back as null, not zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaveSettingObj> {
        override fun createFromParcel(parcel: Parcel): SaveSettingObj {
            return SaveSettingObj(parcel)
        }

        override fun newArray(size: Int): Array<SaveSettingObj?> {
            return arrayOfNulls(size)
        }
    }
}
