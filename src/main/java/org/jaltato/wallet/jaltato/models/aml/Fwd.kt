/*
 * Gson model whose twenty-five nullable Double keys match Bwd one for one, so both parse the same
 * category names, yet a key added to one class is not picked up by the other. Absent or null keys
 * leave the property null, and unknown keys are ignored.
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Fwd {
    @Expose
    @SerializedName("atm")
    var atm: Double? = null

    @Expose
    @SerializedName("child_exploitation")
    var childExploitation: Double? = null

    @Expose
    @SerializedName("dark_market")
    var darkMarket: Double? = null

    @Expose
    @SerializedName("dark_service")
    var darkService: Double? = null

    @Expose
    @SerializedName("enforcement_action")
    var enforcementAction: Double? = null

    @Expose
    @SerializedName("exchange_fraudulent")
    var exchangeFraudulent: Double? = null

    @Expose
    @SerializedName("exchange_licensed")
    var exchangeLicensed: Double? = null

    @Expose
    @SerializedName("exchange_unlicensed")
    var exchangeUnlicensed: Double? = null

    @Expose
    @SerializedName("gambling")
    var gambling: Double? = null

    @Expose
    @SerializedName("illegal_service")
    var illegalService: Double? = null

    @Expose
    @SerializedName("liquidity_pools")
    var liquidityPools: Double? = null

    @Expose
    @SerializedName("marketplace")
    var marketplace: Double? = null

    @Expose
    @SerializedName("miner")
    var miner: Double? = null

    @Expose
    @SerializedName("mixer")
    var mixer: Double? = null

    @Expose
    @SerializedName("other")
    var other: Double? = null

    @Expose
    @SerializedName("p2p_exchange_licensed")
    var p2pExchangeLicensed: Double? = null

    @Expose
    @SerializedName("p2p_exchange_unlicensed")
    var p2pExchangeUnlicensed: Double? = null

    @Expose
    @SerializedName("payment")
    var payment: Double? = null

    @Expose
    @SerializedName("ransom")
    var ransom: Double? = null

    /**
     * Gson matches key names case-sensitively, so a JSON key spelled "Sanctions" would leave this
     * property null.
     */
    @Expose
    @SerializedName("sanctions")
    var sanctions: Double? = null

    @Expose
    @SerializedName("scam")
    var scam: Double? = null

    @Expose
    @SerializedName("seized_assets")
    var seizedAssets: Double? = null

    @Expose
    @SerializedName("stolen_coins")
    var stolenCoins: Double? = null

    @Expose
    @SerializedName("terrorism_financing")
    var terrorismFinancing: Double? = null

    @Expose
    @SerializedName("wallet")
    var wallet: Double? = null
}
