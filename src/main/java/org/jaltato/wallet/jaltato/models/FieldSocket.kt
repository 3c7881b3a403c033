/*
 * Describes one field with properties that Gson maps from JSON, all nullable, and makes it
 * Parcelable. The Parcel constructor must read values in exactly the order writeToParcel writes
 * them: the id, four strings, then the two Boolean flags.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FieldSocket(
    @SerializedName("id")
    @Expose
    var id: Int? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("label")
    @Expose
    var label: String? = null,
    @SerializedName("contentType")
    @Expose
    var contentType: String? = null,
    @SerializedName("fieldType")
    @Expose
    var fieldType: String? = null,
    @SerializedName("required")
    @Expose
    var required: Boolean? = null,
    @SerializedName("validate")
    @Expose
    var validate: Boolean? = null
) : Parcelable {
    /**
     * The Int and the Booleans go through readValue and writeValue, which record the value's type,
     * so nulls survive the round trip; the safe casts turn any value of another type into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    /**
     * A new property must go in here and in the Parcel constructor at the same position, or every
     * later field is read from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(label)
        parcel.writeString(contentType)
        parcel.writeString(fieldType)
        parcel.writeValue(required)
        parcel.writeValue(validate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FieldSocket> {
        override fun createFromParcel(parcel: Parcel): FieldSocket {
            return FieldSocket(parcel)
        }

        override fun newArray(size: Int): Array<FieldSocket?> {
            return arrayOfNulls(size)
        }
    }
}
