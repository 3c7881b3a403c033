/*
 * Gson model of one exchange transaction, holding amounts, fee, price, wallet addresses, parameter
 * strings and status. Each field is nullable and read from the JSON key of the same name, except
 * coinTo, which is not tied to any key.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class TransactionsObj {
    @SerializedName("amountFrom")
    @Expose
    var amountFrom: BigDecimal? = null
    @SerializedName("amountTo")
    @Expose
    var amountTo: BigDecimal? = null
    @SerializedName("clientParams")
    @Expose
    var clientParams: String? = null
    @SerializedName("clientWalletAddress")
    @Expose
    var clientWalletAddress: String? = null
    /**
     * Both Expose flags are false, so a Gson instance that honours Expose neither reads nor writes
     * coinTo; code has to set it after parsing.
     */
    @Expose(deserialize = false, serialize = false)
    var coinTo: CoinObj? = null
    @SerializedName("exchangerConfirmedAmount")
    @Expose
    var exchangerConfirmedAmount: BigDecimal? = null
    @SerializedName("exchangerParams")
    @Expose
    var exchangerParams: String? = null
    @SerializedName("exchangerSettingsId")
    @Expose
    var exchangerSettingsId: Int? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    /**
     * Nullable Boolean, so a missing key gives null rather than false, and callers must treat the
     * two apart.
     */
    @SerializedName("isConfirmed")
    @Expose
    var isConfirmed: Boolean? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("paymentMethod")
    @Expose
    var paymentMethod: String? = null
    @SerializedName("price")
    @Expose
    var price: BigDecimal? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("transactionFee")
    @Expose
    var transactionFee: BigDecimal? = null

}
