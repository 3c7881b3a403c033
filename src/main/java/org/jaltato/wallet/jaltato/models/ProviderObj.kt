/*
 * Holds a provider's type, display data, fee and quote figures, and makes it Parcelable. Each
 * constructor fills a different subset of fields and leaves the rest at their defaults. providerId
 * maps the type to a string key. Parcelling carries only the type, logo, name, fee flag, fee and
 * url, in one fixed order shared by writeToParcel and the Parcel constructor.
 */
package org.jaltato.wallet.jaltato.models

import android.os.Parcel
import android.os.Parcelable
import io.taldano.marketkit.models.BlockchainType

class ProviderObj : Parcelable {
    var type: Type? = null
    var logo = 0
    var name: String? = null
    var hasComission: Boolean? = false
    /**
     * The fee stays 0.77 unless the three-argument constructor supplies another; that constructor
     * is also the only one that sets hasComission to true.
     */
    var commision = 0.77
    var url: String? = null
    var rating = 5.0
    /**
     * Computed on each read. A DEFAULT_ type and its plain twin give the same key, so
     * DEFAULT_UNISWAP_V3 and UNISWAP_V3 both give "uniswap_v3". CHANGENOW, MERCURYO, ALICEBOB and
     * a null type give null.
     */
    val providerId: String?
        get() = when (type) {
            Type.PANCAKESWAP, Type.DEFAULT_PANCAKESWAP -> "pancake"
            Type.PANCAKESWAP_V3, Type.DEFAULT_PANCAKESWAP_V3 -> "pancake_v3"
            Type.UNISWAP, Type.DEFAULT_UNISWAP -> "uniswap"
            Type.UNISWAP_V3, Type.DEFAULT_UNISWAP_V3 -> "uniswap_v3"
            Type.QUICKSWAP, Type.DEFAULT_QUICKSWAP -> "quickswap"
            Type.ONEINCH, Type.DEFAULT_ONEINCH -> "oneinch"
            Type.WOWMAX, Type.DEFAULT_WOWMAX -> "wowmax"
            Type.UNIZEN, Type.DEFAULT_UNIZEN -> "unizen"
            else -> null
        }

    var amountTo: Double? = null
    var priceInCoin2 = 0.0
    var blockchainTypes: List<BlockchainType>? = null

    constructor(type: Type?, name: String?) {
        this.type = type
        this.name = name
    }

    constructor(type: Type?, name: String?, commision: Double) {
        this.hasComission = true
        this.type = type
        this.name = name
        this.commision = commision
    }

    constructor(type: Type?, name: String?, logo: Int, url: String?, text: String?) {
        this.logo = logo
        this.type = type
        this.name = name
        this.url = url
        this.text = text
    }

    constructor(
        type: Type?,
        blockchainTypes: List<BlockchainType>?,
        name: String?,
        logo: Int,
        url: String?,
        text: String?,
        amountTo: Double?,
        priceInCoin2: Double
    ) {
        this.logo = logo
        this.type = type
        this.name = name
        this.amountTo = amountTo
        this.priceInCoin2 = priceInCoin2
        this.url = url
        this.text = text
        this.blockchainTypes = blockchainTypes
    }

    /** The DEX quote handlers' named form of the constructor above. */
    constructor(type: Type?, shortLabel: String?, icon: Int, name: String?, token: String?, expectedOut: Double?, rate: Double, blockchainTypes: List<BlockchainType>?) :
        this(type, blockchainTypes, shortLabel, icon, name, token, expectedOut, rate)

    /**
     * Reads the fields in exactly the order writeToParcel writes them. amountTo, priceInCoin2,
     * blockchainTypes, text and rating are not parcelled, so they come back at their defaults.
     */
    protected constructor(`in`: Parcel) {
        val tmpType = `in`.readInt()
        // -1 marks a null type; any other value is used as an ordinal index into Type.values().
        type = if (tmpType == -1) null else Type.values()[tmpType]
        logo = `in`.readInt()
        name = `in`.readString()
        hasComission = `in`.readValue(Boolean::class.java.classLoader) as Boolean?
        commision = `in`.readDouble()
        url = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the ordinal, or -1 for null, which the Parcel constructor decodes back into a
        // Type.
        dest.writeInt(if (type == null) -1 else type!!.ordinal)
        dest.writeInt(logo)
        dest.writeString(name)
        dest.writeValue(hasComission)
        dest.writeDouble(commision)
        dest.writeString(url)
    }

    fun hasComission(): Boolean? = hasComission

    /**
     * Declared below the constructors, but its initializer runs before any constructor body, so
     * the text those bodies assign is kept.
     */
    var text: String? = null

    enum class Type {
        /**
         * Ordinals are what get parcelled, so reordering or inserting constants changes which type
         * an existing parcel decodes to.
         */
        DEFAULT_PANCAKESWAP, DEFAULT_PANCAKESWAP_V3, DEFAULT_UNISWAP_V3, DEFAULT_UNISWAP, DEFAULT_QUICKSWAP, QUICKSWAP, DEFAULT_ONEINCH, DEFAULT_WOWMAX, DEFAULT_UNIZEN, CHANGENOW, MERCURYO, ALICEBOB, PANCAKESWAP, PANCAKESWAP_V3, ONEINCH, UNISWAP, UNISWAP_V3, WOWMAX, UNIZEN, }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android reads to
     * rebuild a ProviderObj from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProviderObj> {
        override fun createFromParcel(`in`: Parcel): ProviderObj {
            return ProviderObj(`in`)
        }

        override fun newArray(size: Int): Array<ProviderObj?> {
            return arrayOfNulls(size)
        }
    }
}
