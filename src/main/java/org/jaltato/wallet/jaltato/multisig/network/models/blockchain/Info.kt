/*
 * Gson fills this from a JSON info object, parsing the nested SymbolBtc, SymbolLocal and
 * LatestBlock objects with their own types, and any missing key leaves its field null.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Info {
    @SerializedName("nconnected")
    @Expose
    var nconnected: Int? = null

    @SerializedName("conversion")
    @Expose
    var conversion: Double? = null

    @SerializedName("symbol_btc")
    @Expose
    var symbolBtc: SymbolBtc? = null

    @SerializedName("symbol_local")
    @Expose
    var symbolLocal: SymbolLocal? = null

    @SerializedName("latest_block")
    @Expose
    var latestBlock: LatestBlock? = null
}
