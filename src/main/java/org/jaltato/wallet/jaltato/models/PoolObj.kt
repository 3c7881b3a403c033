/*
 * Holds one pool entry: ticker, token name, network name and type, a display value, a BigDecimal
 * reserve, a wallet address, a uuid and a placeholder int. It is passed between components as a
 * Parcelable. writeToParcel and the creator walk all nine fields in the same order.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

class PoolObj(
        var ticker: String,
        var tokenName: String,
        var networkName: String,
        var networkType: String,
        var value: String,
        var reserve: BigDecimal,
        var walletAddress: String,
        var uuid: String,
        var placeholder: Int

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ticker)
        parcel.writeString(tokenName)
        parcel.writeString(networkName)
        parcel.writeString(networkType)
        parcel.writeString(value)
        // BigDecimal is not Parcelable, so it goes in as Serializable and comes back through
        // readSerializable with a cast.
        parcel.writeSerializable(reserve)
        parcel.writeString(walletAddress)
        parcel.writeString(uuid)
        parcel.writeInt(placeholder)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PoolObj> = object : Parcelable.Creator<PoolObj> {
            override fun createFromParcel(`in`: Parcel): PoolObj {
                // Each string was written from a non-null property, so the !! asserts hold for
                // parcels made by writeToParcel; a parcel with any other layout can throw a
                // NullPointerException here.
                return PoolObj(
                        ticker = `in`.readString()!!,
                        tokenName = `in`.readString()!!,
                        networkName = `in`.readString()!!,
                        networkType = `in`.readString()!!,
                        value = `in`.readString()!!,
                        reserve = `in`.readSerializable() as BigDecimal,
                        walletAddress = `in`.readString()!!,
                        uuid = `in`.readString()!!,
                        placeholder = `in`.readInt()
                )
            }

            override fun newArray(i: Int): Array<PoolObj?> {
                return arrayOfNulls(i)
            }
        }
    }
}
