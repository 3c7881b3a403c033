/*
 * Holds one address lookup result as Gson reads it from JSON. Each field is bound to its JSON key
 * by @SerializedName and marked @Expose, so it is kept even when Gson skips unannotated fields.
 * History comes either as TXRef lists or as full TX objects, and wallet details nest as HdWallet
 * or Wallet.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Address {
    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("hasMore")
    var hasMore: Boolean? = null

    /**
     * Amounts typed as String keep the JSON number as text, so callers must parse them before any
     * arithmetic.
     */
    @Expose
    @SerializedName("total_received")
    var totalReceived: String? = null

    @Expose
    @SerializedName("total_sent")
    var totalSent: String? = null

    @Expose
    @SerializedName("balance")
    var balance: String? = null

    /**
     * This is the only non-null field, so a missing key leaves 0.0 instead of null, because Gson
     * builds the object through the no-arg constructor that runs this initializer.
     */
    @Expose
    @SerializedName("unconfirmed_balance")
    var unconfirmedBalance = 0.0

    @Expose
    @SerializedName("final_balance")
    var finalBalance: String? = null

    @Expose
    @SerializedName("n_tx")
    var nTx: String? = null

    @Expose
    @SerializedName("unconfirmed_n_tx")
    var unconfirmedNtx: String? = null

    @Expose
    @SerializedName("final_n_tx")
    var finalNTx: String? = null

    @Expose
    @SerializedName("txrefs")
    var txrefs: List<TXRef>? = null

    @Expose
    @SerializedName("txs")
    var txs: List<TX>? = null

    @Expose
    @SerializedName("unconfirmed_txrefs")
    var unconfirmed_txrefs: List<TXRef>? = null

    @Expose
    @SerializedName("tx_url")
    var tx_url: String? = null

    @Expose
    @SerializedName("hd_wallet")
    var hdWallet: HdWallet? = null

    @Expose
    @SerializedName("wallet")
    var wallet: Wallet? = null
}
