/*
 * Builds a signed request reporting wallet reserves. Balance items on a fixed set of blockchains
 * are kept, and each becomes a coin description with its available amount and receive address. The
 * list is serialised to JSON, and that exact string is signed with the session private key. The
 * request carries the API key, the JSON and the hex signature.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

import cash.z.ecc.android.sdk.ext.toHex

import com.google.gson.Gson

import io.taldano.marketkit.models.BlockchainType

import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.core.hexToByteArray
import org.jaltato.wallet.jaltato.exchanger.tab.model.CoinModel
import org.jaltato.wallet.jaltato.exchanger.tab.model.PostBalances
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketRequest
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.Validate
import org.jaltato.wallet.modules.balance.BalanceModule

class SocketMapper(
    private val apiKey: String,
    private val validate: Validate,
    private val dexApiKeyManager: DexApiKeyManager
) {

    /**
     * Items whose blockchain is not listed below are dropped before mapping. An empty or wholly
     * unsupported input therefore yields the JSON of an empty list, which is still signed.
     */
    fun balanceToReserve(balances: List<BalanceModule.BalanceItem>): SocketRequest {
        val items = balances
            .mapNotNull {
                val code = it.wallet.token.coin.code
                val badge = it.wallet.badge
                val blockchain = it.wallet.token.blockchainType
                val available = it.balanceData.available
                Log.d("SocketMapper", "$code $badge $blockchain $available")
                when (blockchain) {
                    is BlockchainType.Bitcoin,
                    is BlockchainType.BitcoinCash,
                    is BlockchainType.Litecoin,
                    is BlockchainType.Ethereum,
                    is BlockchainType.Optimism,
                    is BlockchainType.Polygon,
                    is BlockchainType.BinanceChain,
                    is BlockchainType.BinanceSmartChain,
                    is BlockchainType.ECash,
                    is BlockchainType.Zcash,
                    is BlockchainType.ArbitrumOne,
                    is BlockchainType.Gnosis,
                    is BlockchainType.Fantom,
                    is BlockchainType.Avalanche,
                    is BlockchainType.Dash,
                    is BlockchainType.Solana,
                    is BlockchainType.Tron,
                    is BlockchainType.Ton,
                    is BlockchainType.Xdc -> {
                        it
                    }
                    else -> null
                }
            }
            .map {
                CoinModel().apply {
                    // The badge is lowercased, and it stays null when the wallet has no badge.
                    networkType = it.wallet.badge?.lowercase()
                    networkName = it.wallet.token.blockchainType.getType()
                    ticker = it.wallet.coin.code
                    tokenName = it.wallet.coin.name
                    uuid = it.wallet.coin.uid
                }.let { coin ->
                    PostBalances().apply {
                        this.coin = coin
                        reserve = it.balanceData.available
                        // This is null when the adapter manager has no receive adapter for the
                        // wallet.
                        walletAddress = App.adapterManager.getReceiveAdapterForWallet(it.wallet)?.receiveAddress
                    }
                }
            }
        // The signature covers the bytes of this string, so the payload sent must be this exact
        // JSON, not a re-serialisation.
        val json = Gson().toJson(items)
        return SocketRequest(apiKey, json, sign(json))
    }

    private fun sign(json: String): String {
        // The hex session key is decoded to bytes and the JSON's UTF-8 bytes are signed, with the
        // result hex encoded. A null signature becomes an empty string.
        return validate.sign(json.toByteArray(), dexApiKeyManager.sessionPrivateKey().hexToByteArray())?.toHex().orEmpty()
    }
}
