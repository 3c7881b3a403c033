package org.jaltato.wallet.core.adapters

import io.reactivex.Single
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.Chain
import io.taldano.ethereumkit.models.DefaultBlockParameter
import io.taldano.ethereumkit.models.TransactionData
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import java.math.BigDecimal
import java.math.BigInteger
import org.jaltato.wallet.R
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.managers.EvmKitWrapper
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.Wallet

/**
 * A wallet on an EVM chain. Its address is the account's key at m/44'/60'/0'/0/0; its kit talks
 * to the chain's node at BASE_URL + "evm/{chain uid}/", which keeps the chain's coin on the ledger.
 */
abstract class BaseEvmAdapter(wallet: Wallet, chain: Chain) : BaseLedgerAdapter(wallet), ISendEthereumAdapter {

    override val evmKitWrapper: EvmKitWrapper by lazy { evmKitWrapper(wallet.account, wallet.token.blockchainType, chain) }

    override val receiveAddress: String
        get() = evmKitWrapper.evmKit.receiveAddress.hex

    companion object {
        /** The kit of [account] on [blockchainType], talking to BASE_URL + "evm/{chain uid}/". */
        fun evmKitWrapper(account: Account, blockchainType: BlockchainType, chain: Chain): EvmKitWrapper {
            val address = Address(AccountKeys.keccakAddress(AccountKeys.secp256k1(account, "m/44'/60'/0'/0/0")))
            val rpcUrl = Translator.getString(R.string.BASE_URL) + "evm/" + blockchainType.uid + "/"
            return EvmKitWrapper(EthereumKit(address, chain, rpcUrl), blockchainType)
        }

        /** The kit chain of an EVM blockchain type; null for a chain the kit does not serve. */
        fun chain(type: BlockchainType): Chain? = when (type) {
            BlockchainType.Ethereum -> Chain.Ethereum
            BlockchainType.BinanceSmartChain -> Chain.BinanceSmartChain
            BlockchainType.Polygon -> Chain.Polygon
            BlockchainType.Avalanche -> Chain.Avalanche
            BlockchainType.Optimism -> Chain.Optimism
            BlockchainType.ArbitrumOne -> Chain.ArbitrumOne
            BlockchainType.Gnosis -> Chain.Gnosis
            BlockchainType.Fantom -> Chain.Fantom
            BlockchainType.Xdc -> Chain.Xdc
            else -> null
        }
    }
}

/** The chain's own coin: a send is a value transfer. */
class EvmAdapter(wallet: Wallet, chain: Chain) : BaseEvmAdapter(wallet, chain) {

    override fun getTransactionData(amount: BigDecimal, address: Address): TransactionData =
        TransactionData(address, amount.movePointRight(wallet.decimal).toBigInteger(), ByteArray(0))
}

/**
 * An ERC-20 (BEP-20...) token: a send is a call of transfer(address,uint256) on its contract.
 * The ledger keeps the token's balance under "uid:contract".
 */
class Eip20Adapter(wallet: Wallet, chain: Chain) : BaseEvmAdapter(wallet, chain) {

    val contractAddress: Address = Address((wallet.token.type as TokenType.Eip20).address)

    /** The token's decimal places. */
    val decimal: Int
        get() = wallet.decimal

    override fun getTransactionData(amount: BigDecimal, address: Address): TransactionData {
        val value = amount.movePointRight(wallet.decimal).toBigInteger()
        val input = TRANSFER_SELECTOR + word(address.raw) + word(value)
        return TransactionData(contractAddress, BigInteger.ZERO, input)
    }

    /**
     * How much of the token [spender] may move from this wallet: allowance(owner, spender) of
     * the contract, in whole tokens. An empty answer is no allowance.
     */
    fun allowance(spender: Address, defaultBlockParameter: DefaultBlockParameter): Single<BigDecimal> {
        val owner = evmKitWrapper.evmKit.receiveAddress
        val data = ALLOWANCE_SELECTOR + word(owner.raw) + word(spender.raw)
        return evmKitWrapper.evmKit.call(contractAddress, data).map { result ->
            val amount = if (result.isEmpty()) BigInteger.ZERO else BigInteger(1, result.copyOfRange(0, minOf(32, result.size)))
            BigDecimal(amount).movePointLeft(wallet.decimal)
        }
    }

    private fun word(value: BigInteger): ByteArray {
        val bytes = value.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else it }
        return ByteArray(32 - bytes.size) + bytes
    }

    private fun word(raw: ByteArray): ByteArray = ByteArray(32 - raw.size) + raw

    companion object {
        /** The first four bytes of keccak256("transfer(address,uint256)"). */
        private val TRANSFER_SELECTOR = byteArrayOf(0xa9.toByte(), 0x05, 0x9c.toByte(), 0xbb.toByte())

        /** The first four bytes of keccak256("allowance(address,address)"). */
        private val ALLOWANCE_SELECTOR = byteArrayOf(0xdd.toByte(), 0x62, 0xed.toByte(), 0x3e)
    }
}
