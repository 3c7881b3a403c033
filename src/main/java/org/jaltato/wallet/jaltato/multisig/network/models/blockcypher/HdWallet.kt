/*
 * Holds a hierarchical wallet record mapped from JSON by Gson, where addresses are grouped into
 * HdChain entries rather than listed directly.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HdWallet {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("hd")
    var hd: Boolean? = null

    /**
     * An absent key leaves this null, not an empty list, so callers must check for null before
     * iterating.
     */
    @Expose
    @SerializedName("subchain_indexes")
    var subchain_indexes: List<Int>? = null

    @Expose
    @SerializedName("extended_public_key")
    var extended_public_key: String? = null

    @Expose
    @SerializedName("token")
    var token: String? = null

    /**
     * Each HdChain pairs its own index with its list of addresses.
     */
    @Expose
    @SerializedName("chains")
    var chains: List<HdChain>? = null
}
