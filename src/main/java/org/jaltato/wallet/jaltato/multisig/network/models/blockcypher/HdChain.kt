/*
 * Holds one chain of an HdWallet, mapped by Gson: its index plus the HdAddress entries read under
 * chain_addresses.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HdChain {
    @Expose
    @SerializedName("index")
    var index: Int? = null

    @Expose
    @SerializedName("chain_addresses")
    var chain_addresses: List<HdAddress>? = null
}
