/*
 * Carries one UniZen swap quote together with its tokens, amounts, gas units, slippage and
 * optional sender and recipient, and makes it Parcelable so it can travel in an Android Bundle or
 * Intent. The Parcel constructor reads the fields back in exactly the order writeToParcel writes
 * them.
 */
package org.jaltato.wallet.modules.swap.unizen

import android.os.Parcel
import android.os.Parcelable
import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.swap.unizen.network.models.IQuoteUniZen

data class UnizenSwapParameters(
    val quote: IQuoteUniZen,
    val tokenFrom: Token,
    val tokenTo: Token,
    val amountFrom: BigDecimal,
    val amountTo: BigDecimal,
    val gasUnitsConsumed: Long,
    val slippage: BigDecimal,
    val sender: Address? = null,
    val recipient: Address? = null
) : Parcelable {
    /**
     * Reads must mirror writeToParcel field by field. Swapping two reads, such as the two
     * BigDecimals, would silently assign values to the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(IQuoteUniZen::class.java.classLoader) as IQuoteUniZen,
        parcel.readParcelable<Token>(Token::class.java.classLoader) as Token,
        parcel.readParcelable<Token>(Token::class.java.classLoader) as Token,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readLong(),
        parcel.readSerializable() as BigDecimal,
        parcel.readParcelable(Address::class.java.classLoader),
        parcel.readParcelable(Address::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The quote is typed by its interface, so it goes through writeValue/readValue, which
        // record the runtime type. The concrete quote must therefore be a type Parcel can write.
        parcel.writeValue(quote)
        parcel.writeParcelable(tokenFrom, flags)
        parcel.writeParcelable(tokenTo, flags)
        // BigDecimal is not Parcelable, so amounts and slippage are Java-serialized, which keeps
        // their exact scale.
        parcel.writeSerializable(amountFrom)
        parcel.writeSerializable(amountTo)
        parcel.writeLong(gasUnitsConsumed)
        parcel.writeSerializable(slippage)
        // sender and recipient may be null; writeParcelable writes a null marker for them and
        // readParcelable returns null.
        parcel.writeParcelable(sender, flags)
        parcel.writeParcelable(recipient, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates the creator through a static field named CREATOR, which is why the companion
     * object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<UnizenSwapParameters> {
        override fun createFromParcel(parcel: Parcel): UnizenSwapParameters {
            return UnizenSwapParameters(parcel)
        }

        override fun newArray(size: Int): Array<UnizenSwapParameters?> {
            return arrayOfNulls(size)
        }
    }
}
