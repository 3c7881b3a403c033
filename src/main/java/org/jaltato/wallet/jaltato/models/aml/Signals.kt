/*
 * Maps a JSON object of snake_case category keys onto nullable Double properties through Gson, one
 * property per key, with no logic of its own. Each property starts null and is set only when its
 * key appears with a numeric value. Gson ignores keys that match no property, so the mapping rests
 * entirely on each @SerializedName string.
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Having no constructor parameters gives Gson a no-arg constructor to call, so the null
 * initializers run before any JSON values are applied.
 */
class Signals {

    @Expose
    @SerializedName("atm")
    var atm: Double? = null

    @Expose
    @SerializedName("bridge")
    var bridge: Double? = null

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
    @SerializedName("decentralized_exchange_contract")
    var decentralizedExchangeContract: Double? = null

    @Expose
    @SerializedName("enforcement_action")
    var enforcementAction: Double? = null

    @Expose
    @SerializedName("exchange")
    var exchange: Double? = null

    @Expose
    @SerializedName("exchange_fraudulent")
    var exchangeFraudulent: Double? = null

    /**
     * The four exchange_mlrisk_* keys each fill a separate property; a typo in one of these names
     * leaves that property null without any error.
     */
    @Expose
    @SerializedName("exchange_mlrisk_high")
    var exchangeMlriskHigh: Double? = null

    @Expose
    @SerializedName("exchange_mlrisk_low")
    var exchangeMlriskLow: Double? = null

    @Expose
    @SerializedName("exchange_mlrisk_moderate")
    var exchangeMlriskModerate: Double? = null

    @Expose
    @SerializedName("exchange_mlrisk_veryhigh")
    var exchangeMlriskVeryhigh: Double? = null

    @Expose
    @SerializedName("fraud_shop")
    var fraudShop: Double? = null

    @Expose
    @SerializedName("gambling")
    var gambling: Double? = null

    @Expose
    @SerializedName("high_risk_jurisdiction")
    var highRiskJurisdiction: Double? = null

    @Expose
    @SerializedName("ico")
    var ico: Double? = null

    @Expose
    @SerializedName("illegal_service")
    var illegalService: Double? = null

    @Expose
    @SerializedName("illicit_actor_org")
    var illicitActorOrg: Double? = null

    @Expose
    @SerializedName("infrastructure_as_a_service")
    var infrastructureAsAService: Double? = null

    @Expose
    @SerializedName("lending_contract")
    var lendingContract: Double? = null

    @Expose
    @SerializedName("liquidity_pools")
    var liquidityPools: Double? = null

    @Expose
    @SerializedName("malware")
    var malware: Double? = null

    @Expose
    @SerializedName("marketplace")
    var marketplace: Double? = null

    @Expose
    @SerializedName("merchant_services")
    var merchantServices: Double? = null

    @Expose
    @SerializedName("miner")
    var miner: Double? = null

    @Expose
    @SerializedName("mixer")
    var mixer: Double? = null

    @Expose
    @SerializedName("nft_platform_collection")
    var nftPlatformCollection: Double? = null

    @Expose
    @SerializedName("online_pharmacy")
    var onlinePharmacy: Double? = null

    @Expose
    @SerializedName("other")
    var other: Double? = null

    @Expose
    @SerializedName("p2p_exchange")
    var p2pExchange: Double? = null

    /**
     * Only the high and low p2p_exchange_mlrisk keys have properties here; other variants in the
     * JSON are dropped.
     */
    @Expose
    @SerializedName("p2p_exchange_mlrisk_high")
    var p2pExchangeMlriskHigh: Double? = null

    @Expose
    @SerializedName("p2p_exchange_mlrisk_low")
    var p2pExchangeMlriskLow: Double? = null

    @Expose
    @SerializedName("payment")
    var payment: Double? = null

    @Expose
    @SerializedName("protocol_privacy")
    var protocolPrivacy: Double? = null

    @Expose
    @SerializedName("ransom")
    var ransom: Double? = null

    @Expose
    @SerializedName("risky_exchange")
    var riskyExchange: Double? = null

    @Expose
    @SerializedName("sanctions")
    var sanctions: Double? = null

    /**
     * A JSON integer such as 3 arrives as 3.0, while a non-numeric value such as true makes Gson's
     * parse fail.
     */
    @Expose
    @SerializedName("scam")
    var scam: Double? = null

    @Expose
    @SerializedName("seized_assets")
    var seizedAssets: Double? = null

    @Expose
    @SerializedName("smart_contract")
    var smartContract: Double? = null

    @Expose
    @SerializedName("special_measures")
    var specialMeasures: Double? = null

    @Expose
    @SerializedName("stolen_coins")
    var stolenCoins: Double? = null

    @Expose
    @SerializedName("terrorism_financing")
    var terrorismFinancing: Double? = null

    @Expose
    @SerializedName("token_smart_contract")
    var tokenSmartContract: Double? = null

    @Expose
    @SerializedName("unnamed_service")
    var unnamedService: Double? = null

    /**
     * An explicit JSON null also leaves the value null, the same as an absent key.
     */
    @Expose
    @SerializedName("wallet")
    var wallet: Double? = null

}
