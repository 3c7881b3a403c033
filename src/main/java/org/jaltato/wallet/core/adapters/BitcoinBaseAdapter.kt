package org.jaltato.wallet.core.adapters

import io.reactivex.Single
import io.taldano.bitcoincore.core.IPluginData
import io.taldano.bitcoincore.core.scriptType
import io.taldano.bitcoincore.models.PublicKey
import io.taldano.bitcoincore.models.ScriptType
import io.taldano.bitcoincore.utils.Base58AddressConverter
import io.taldano.bitcoincore.utils.SegwitAddressConverter
import io.taldano.hdwalletkit.HDWallet
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import org.bitcoinj.core.Bech32
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendBitcoinAdapter
import org.jaltato.wallet.entities.TransactionDataSortMode
import org.jaltato.wallet.entities.Wallet

/**
 * The network constants of a bitcoin-like chain: Base58 versions, the Bech32 prefix (null when
 * the chain has no segwit), the BIP-44 coin type and the purpose used when the token names none.
 */
class BitcoinNetwork(
    val addressVersion: Int,
    val addressScriptVersion: Int,
    val segwitHrp: String?,
    val coinType: Int,
    val defaultPurpose: HDWallet.Purpose,
)

/**
 * A bitcoin-like wallet on the ledger. Its receive address is the first external address of
 * account 0 under the token's derivation: m/purpose'/coinType'/0'/0/0.
 */
open class BitcoinBaseAdapter(
    wallet: Wallet,
    private val network: BitcoinNetwork,
) : BaseLedgerAdapter(wallet), ISendBitcoinAdapter {

    override val blockchainType: BlockchainType
        get() = wallet.token.blockchainType

    private val purpose: HDWallet.Purpose
        get() = when ((wallet.token.type as? TokenType.Derived)?.derivation) {
            TokenType.Derivation.Bip44 -> HDWallet.Purpose.BIP44
            TokenType.Derivation.Bip49 -> HDWallet.Purpose.BIP49
            TokenType.Derivation.Bip84 -> HDWallet.Purpose.BIP84
            TokenType.Derivation.Bip86 -> HDWallet.Purpose.BIP86
            null -> network.defaultPurpose
        }

    /** Bitcoin Cash's type0 address type keeps the coin type of bitcoin (0). */
    private val coinType: Int
        get() = if ((wallet.token.type as? TokenType.AddressTyped)?.type == TokenType.AddressType.Type0) 0
        else network.coinType

    private val scriptType: ScriptType
        get() = purpose.scriptType

    override val receiveAddress: String by lazy {
        val purposeNumber = when (purpose) {
            HDWallet.Purpose.BIP44 -> 44
            HDWallet.Purpose.BIP49 -> 49
            HDWallet.Purpose.BIP84 -> 84
            HDWallet.Purpose.BIP86 -> 86
        }
        val path = "m/$purposeNumber'/$coinType'/0'/0/0"
        val key = AccountKeys.secp256k1(wallet.account, path)
        val publicKey = PublicKey(path, key.pubKey)
        val hrp = network.segwitHrp
        when (scriptType) {
            ScriptType.P2WPKH, ScriptType.P2TR ->
                SegwitAddressConverter(hrp ?: throw IllegalStateException("$blockchainType has no segwit"))
                    .convert(publicKey, scriptType)
            else -> Base58AddressConverter(network.addressVersion, network.addressScriptVersion)
                .convert(publicKey, scriptType)
        }.stringValue
    }

    /** The ledger operations this wallet's atomic swaps use. */
    val kit: BitcoinLedgerKit by lazy { BitcoinLedgerKit(ledgerChain, receiveAddress, ::feeOf, ::refresh) }

    /**
     * The fee of a transaction of one input and two outputs at [feeRate] satoshi per byte: 226
     * bytes with a legacy input, 141 virtual bytes with a segwit one. Null when the balance
     * cannot pay [amount] and the fee.
     */
    override fun fee(
        amount: BigDecimal,
        feeRate: Int,
        address: String?,
        pluginData: Map<Byte, IPluginData>?
    ): BigDecimal? {
        val fee = feeOf(feeRate)
        return if (amount + fee > balanceData.available) null else fee
    }

    override fun sendDex(amount: BigDecimal, address: String, feeRate: Int, logger: AppLogger): Single<String> =
        Single.fromCallable {
            logger.info("send $amount ${wallet.coin.code} to $address at $feeRate sat/byte")
            ledgerSend(address, amount, feeOf(feeRate))
        }.doOnError { logger.warning("send failed", it) }

    /**
     * A ledger transfer has one input and one output, so every [sortMode] gives the same
     * transaction; it is logged with the send. The ledger carries no plugin outputs (time locks
     * and the like): a send with [pluginData] fails rather than go without them.
     */
    override fun sendDex(
        amount: BigDecimal,
        address: String,
        feeRate: Int,
        pluginData: Map<Byte, IPluginData>?,
        sortMode: TransactionDataSortMode,
        logger: AppLogger
    ): Single<String> {
        if (!pluginData.isNullOrEmpty()) {
            return Single.error(IllegalArgumentException("Plugin data ${pluginData.keys} cannot be sent on the ledger"))
        }
        logger.info("inputs and outputs in ${sortMode.raw} order")
        return sendDex(amount, address, feeRate, logger)
    }

    /**
     * Throws unless [address] is an address of this chain: Bech32 with the chain's prefix, or
     * Base58Check with one of its version bytes.
     */
    fun validate(address: String) {
        val hrp = network.segwitHrp
        if (hrp != null && address.lowercase().startsWith(hrp + "1")) {
            val decoded = Bech32.decode(address)
            require(decoded.hrp == hrp && decoded.data.isNotEmpty()) { "Not a $blockchainType address: $address" }
        } else {
            Base58AddressConverter(network.addressVersion, network.addressScriptVersion).convert(address)
        }
    }

    private fun feeOf(feeRate: Int): BigDecimal {
        val size = when (scriptType) {
            ScriptType.P2PKH, ScriptType.P2SH -> LEGACY_TX_SIZE
            else -> SEGWIT_TX_SIZE
        }
        return BigDecimal.valueOf(feeRate.toLong() * size).movePointLeft(wallet.decimal)
    }

    companion object {
        private const val LEGACY_TX_SIZE = 226L
        private const val SEGWIT_TX_SIZE = 141L
    }
}

/**
 * A bitcoin-family wallet (BTC, and by their networks LTC, BCH, DASH, eCash): the type the
 * payouts look a bitcoin-family adapter up by.
 */
open class BitcoinAdapter(
    wallet: Wallet,
    network: BitcoinNetwork = BitcoinNetwork(0, 5, "bc", 0, HDWallet.Purpose.BIP84),
) : BitcoinBaseAdapter(wallet, network)

class LitecoinAdapter(wallet: Wallet) : BitcoinAdapter(
    wallet, BitcoinNetwork(48, 50, "ltc", 2, HDWallet.Purpose.BIP84)
)

/** Addresses in the legacy Base58 form. */
class BitcoinCashAdapter(wallet: Wallet) : BitcoinAdapter(
    wallet, BitcoinNetwork(0, 5, null, 145, HDWallet.Purpose.BIP44)
)

class DashAdapter(wallet: Wallet) : BitcoinAdapter(
    wallet, BitcoinNetwork(76, 16, null, 5, HDWallet.Purpose.BIP44)
)

/** Addresses in the legacy Base58 form. */
class ECashAdapter(wallet: Wallet) : BitcoinAdapter(
    wallet, BitcoinNetwork(0, 5, null, 899, HDWallet.Purpose.BIP44)
)
