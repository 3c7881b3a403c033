/*
 * Top-level object that Gson parses from one response, from which the other models here are
 * reached: addresses yields Address entries, txs yields Tx entries with their inputs and outputs,
 * and wallet and info are single nested objects.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MultiAddrObj {
    @SerializedName("addresses")
    @Expose
    var addresses: List<Address>? = null

    @SerializedName("wallet")
    @Expose
    var wallet: Wallet? = null

    @SerializedName("txs")
    @Expose
    var txs: List<Tx>? = null

    @SerializedName("info")
    @Expose
    var info: Info? = null

    /**
     * Boxed Boolean, so an absent key reads as null, not false.
     */
    @SerializedName("recommend_include_fee")
    @Expose
    var recommendIncludeFee: Boolean? = null
}
