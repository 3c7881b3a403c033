/*
 * Turns an exchanger history entry into a wallet TransactionRecord. The source and destination
 * sides of the entry's exchangerSettingsObj each go through the same steps: network name to
 * Blockchain, network type to TokenType with an address-based reference, then ticker to Coin. The
 * two resulting tokens are wrapped in a P2pTransactionRecord that shows the destination amount as
 * received and the source amount as negated. An unknown network name or a missing required field
 * ends the conversion with an exception rather than a partial record.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.util.Log
import com.google.gson.Gson
import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Coin
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.modules.transactions.TransactionSource
import java.util.Locale

interface TransactionMapper {
    fun historyObjToRecord(historyObj: ExchangeObj): TransactionRecord

    /**
     * Holds no state besides marketKit, which is used only to resolve coins by ticker; each call
     * builds its objects afresh.
     */
    class Base(val marketKit: MarketKitWrapper) : TransactionMapper {


        override fun historyObjToRecord(historyObj: ExchangeObj): TransactionRecord {
            Log.e("historyObjToRecord", "START")
            // Serializes the whole entry with a new Gson instance on every call, so the full input
            // appears in the log before any validation runs.
            Log.e("historyObjToRecord", "${Gson().toJson(historyObj)}")
            // A null exchangerSettingsObj, from side or networkName all throw here with an
            // IllegalArgumentException that carries no message.
            val fromBlockChain =
                historyObj.exchangerSettingsObj?.from?.networkName ?: throw IllegalArgumentException()
            // Matching is exact and case-sensitive, unlike the token-type matching below, which
            // lowercases first. Both "binance" and "binance_smart_chain" map to BinanceSmartChain,
            // and "fiat" becomes BlockchainType.Unsupported("Fiat"); any other name throws.
            val fromBlockchain = when (fromBlockChain) {
                "bitcoin" -> Blockchain(BlockchainType.Bitcoin, "Bitcoin", null)
                "ethereum" -> Blockchain(BlockchainType.Ethereum, "Ethereum", null)
                "binance", "binance_smart_chain" -> Blockchain(
                    BlockchainType.BinanceSmartChain,
                    "BinanceSmartChain",
                    null
                )
                "bitcoincash" -> Blockchain(BlockchainType.BitcoinCash, "BitcoinCash", null)
                "litecoin" -> Blockchain(BlockchainType.Litecoin, "Litecoin", null)
                "zcash" -> Blockchain(BlockchainType.Zcash, "Zcash", null)
                "dash" -> Blockchain(BlockchainType.Dash, "Dash", null)
                "binance_chain" -> Blockchain(BlockchainType.BinanceChain, "BNB Beacon Coin", null)
                "tron" -> Blockchain(BlockchainType.Tron, "Tron", null)
                "xdc_network" -> Blockchain(
                    BlockchainType.Xdc,
                    "Xdc",
                    null
                )
                "solana" -> Blockchain(BlockchainType.Solana, "Solana", null)
                "the_open_network" -> Blockchain(
                    BlockchainType.Ton,
                    "Ton",
                    null
                )
                "fiat" -> Blockchain(BlockchainType.Unsupported("Fiat"), "Fiat", null)
                else -> throw IllegalArgumentException()
            }
            val toBlockChain =
                historyObj.exchangerSettingsObj?.to?.networkName ?: throw IllegalArgumentException()
            // Uses the same set of network names as the source side, so both sides accept and
            // reject exactly the same values.
            val toBlockchain = when (toBlockChain) {
                "bitcoin" -> Blockchain(BlockchainType.Bitcoin, "Bitcoin", null)
                "ethereum" -> Blockchain(BlockchainType.Ethereum, "Ethereum", null)
                "binance", "binance_smart_chain" -> Blockchain(
                    BlockchainType.BinanceSmartChain,
                    "BinanceSmartChain",
                    null
                )
                "bitcoincash" -> Blockchain(BlockchainType.BitcoinCash, "BitcoinCash", null)
                "litecoin" -> Blockchain(BlockchainType.Litecoin, "Litecoin", null)
                "dash" -> Blockchain(BlockchainType.Dash, "Dash", null)
                "binance_chain" -> Blockchain(BlockchainType.BinanceChain, "BNB Beacon Coin", null)
                "zcash" -> Blockchain(BlockchainType.Zcash, "Zcash", null)
                "tron" -> Blockchain(BlockchainType.Tron, "Tron", null)
                "xdc_network" -> Blockchain(
                    BlockchainType.Xdc,
                    "Xdc",
                    null
                )
                "solana" -> Blockchain(BlockchainType.Solana, "Solana", null)
                "the_open_network" -> Blockchain(
                    BlockchainType.Ton,
                    "Ton",
                    null
                )
                "fiat" -> Blockchain(BlockchainType.Unsupported("Fiat"), "Fiat", null)
                else -> throw IllegalArgumentException()
            }
            // May be null; a null type leaves the reference empty and later falls back to the
            // "native" token type.
            val fromTokenType = historyObj.exchangerSettingsObj?.from?.networkType
            Log.e("historyObjToRecord", "1 " + historyObj.exchangerSettingsObj?.from)
            Log.e("historyObjToRecord", "1 " + fromTokenType)
            // Token types whose reference is the wallet address; all others get an empty reference
            val fromTokenReference = when (fromTokenType?.lowercase(Locale.ROOT)) {
                "erc20",
                "bep20",
                "bep2",
                "aeneas_token",
                "trc20",
                "solana",
                "fantom",
                "polygon-pos",
                "avalanche",
                "moonriver",
                "harmony-shard-0",
                "arbitrum-one",
                "okex-chain",
                "sora",
                "xdai",
                "iotex",
                "huobi-token",
                "tomochain" -> historyObj.clientWalletAddress ?: ""
                else -> ""
            }
            Log.e("historyObjToRecord", "2 " + historyObj.exchangerSettingsObj?.to)
            val toTokenType = historyObj.exchangerSettingsObj?.to?.networkType
            Log.e("historyObjToRecord", "2 " + toTokenType)
            // Same type list as the source side, but the reference comes from
            // exchangerWalletAddress instead of clientWalletAddress. Example: "ERC20" lowercases
            // to "erc20" and takes the exchanger address; "native", or a null type, yields "".
            val toTokenReference = when (toTokenType?.lowercase(Locale.ROOT)) {
                "erc20",
                "bep20",
                "bep2",
                "aeneas_token",
                "trc20",
                "solana",
                "sora",
                "xdai",
                "iotex",
                "fantom",
                "polygon-pos",
                "avalanche",
                "moonriver",
                "harmony-shard-0",
                "arbitrum-one",
                "okex-chain",
                "huobi-token",
                "tomochain" -> historyObj.exchangerWalletAddress ?: ""
                else -> ""
            }

            if (fromTokenType?.lowercase(Locale.ROOT) == "bep2") historyObj.clientWalletAddress
            if (toTokenType?.lowercase(Locale.ROOT) == "bep2") historyObj.exchangerWalletAddress

            // Example: a networkType of "TRC20" becomes TokenType.fromType("trc20",
            // clientWalletAddress). A null type becomes fromType("native", "").
            val fromTokenType2 = fromTokenType?.let { TokenType.fromType(it.lowercase(Locale.ROOT), fromTokenReference) } ?: TokenType.fromType("native", fromTokenReference)
            val toTokenType2 = toTokenType?.let { TokenType.fromType(it.lowercase(Locale.ROOT), toTokenReference) } ?: TokenType.fromType("native", toTokenReference)

            // This assertion holds whenever the network-name lookup above succeeded, because that
            // lookup already threw if the from side was null.
            val fromCoinObj = historyObj.exchangerSettingsObj?.from!!
            // Falls back to building a Coin when marketKit has none for the ticker. The name is
            // tokenName unless it is null or empty, in which case the ticker is used. Example:
            // tokenName "" with ticker "USDT" gives the name "USDT". A null ticker or uuid throws
            // a NullPointerException.
            val fromCoin = marketKit.coinByCode(fromCoinObj.ticker!!) ?: Coin(
                fromCoinObj.uuid!!,
                fromCoinObj.tokenName.takeIf { it.isNullOrEmpty().not() }
                    ?: fromCoinObj.ticker!!,
                fromCoinObj.ticker!!,
                null,
                null
            )
            val fromToken = Token(fromCoin, fromBlockchain, fromTokenType2, 0)
            val toCoinObj = historyObj.exchangerSettingsObj?.to!!
            // Resolves the destination coin the same way as the source coin. The ticker must be
            // non-null even when marketKit finds a coin, because it is the lookup key.
            val toCoin = marketKit.coinByCode(toCoinObj.ticker!!) ?: Coin(
                toCoinObj.uuid!!,
                toCoinObj.tokenName.takeIf { it.isNullOrEmpty().not() }
                    ?: toCoinObj.ticker!!,
                toCoinObj.ticker!!,
                null,
                null
            )
            val toToken = Token(toCoin, toBlockchain, toTokenType2, 0)
            Log.e("historyObjToRecord", "END")
            // The received value prefers exchangerSentAmount and otherwise requires amount2. The
            // sent value is amount1 negated, so 0.5 becomes -0.5. The transaction source is tied
            // to the destination blockchain and to an Account with empty id and name, an empty
            // mnemonic word list and the Restored origin.
            return P2pTransactionRecord(
                historyObj,
                TransactionValue.CoinValue(toToken, historyObj.exchangerSentAmount ?: historyObj.amount2!!),
                TransactionValue.CoinValue(fromToken, (historyObj.amount1!!.negate())),
                TransactionSource(toBlockchain, Account("","",AccountType.Mnemonic(emptyList(),""),
                    AccountOrigin.Restored,0),"")

            )
        }

    }

}
