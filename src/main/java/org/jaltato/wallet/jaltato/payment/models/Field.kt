/*
 * Describes one input field, with its JSON-mapped id, name, label, content type, field type,
 * required and validate flags, plus an isValid flag and an entered value that carry no Gson
 * annotations. It implements Parcelable by hand: writeToParcel writes each property in turn, and
 * the CREATOR companion rebuilds an instance through the Parcel constructor, which must read them
 * back in that same order.
 */
package org.jaltato.wallet.jaltato.payment.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field(
    @SerializedName("id") @Expose var id: Int? = null,
    @SerializedName("name") @Expose var name: String? = null,
    @SerializedName("label") @Expose var label: String? = null,
    @SerializedName("contentType") @Expose var contentType: String? = null,
    @SerializedName("fieldType") @Expose var fieldType: String? = null,
    @SerializedName("required") @Expose var required: Boolean? = null,
    @SerializedName("validate") @Expose var validate: Boolean? = null,
    var isValid: Boolean = true,
    var value: String = "",
) : Parcelable {
    /**
     * Nullable Int and Boolean values go through readValue with a safe cast, so a null written by
     * writeValue comes back as null, and a null value string becomes the empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(label)
        parcel.writeString(contentType)
        parcel.writeString(fieldType)
        parcel.writeValue(required)
        parcel.writeValue(validate)
        parcel.writeByte(if (isValid) 1 else 0)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Field> {
        override fun createFromParcel(parcel: Parcel): Field {
            return Field(parcel)
        }

        override fun newArray(size: Int): Array<Field?> {
            return arrayOfNulls(size)
        }
    }
}
