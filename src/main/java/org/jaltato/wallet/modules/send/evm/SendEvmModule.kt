package org.jaltato.wallet.modules.send.evm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Single
import java.math.BigDecimal
import org.bouncycastle.crypto.digests.KeccakDigest
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.toHexString
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.jaltato.FeeWrapper
import org.jaltato.wallet.modules.send.ChainSendViewModel

object SendEvmModule {
    class Factory(private val wallet: Wallet) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val adapter = App.adapterManager.getAdapterForWallet(wallet) as ISendEthereumAdapter
            return SendEvmViewModel(wallet, adapter) as T
        }
    }

    /**
     * True for 0x and 40 hex digits; a mixed-case address must carry its EIP-55 checksum: a
     * letter is upper case where the keccak-256 of the lower-case hex has a nibble of 8 or more.
     */
    fun isValidAddress(address: String): Boolean {
        if (!address.matches(Regex("0x[0-9a-fA-F]{40}"))) return false
        val hex = address.substring(2)
        if (hex == hex.lowercase() || hex == hex.uppercase()) return true
        val lower = hex.lowercase().toByteArray()
        val digest = KeccakDigest(256)
        digest.update(lower, 0, lower.size)
        val hash = ByteArray(32).also { digest.doFinal(it, 0) }
        return hex.indices.all { i ->
            val nibble = (hash[i / 2].toInt() shr (if (i % 2 == 0) 4 else 0)) and 0xf
            val c = hex[i]
            !c.isLetter() || c.isUpperCase() == (nibble >= 8)
        }
    }
}

/**
 * A send on an EVM chain, of its coin or of a token: the fee is paid in the chain's coin, at the
 * gas that FeeWrapper prices, and the transaction goes through the wallet's kit.
 */
class SendEvmViewModel(wallet: Wallet, private val adapter: ISendEthereumAdapter) : ChainSendViewModel(wallet) {
    override val availableBalance: BigDecimal
        get() = adapter.balanceData.available

    override val feeCode: String =
        App.evmBlockchainManager.getBaseToken(wallet.token.blockchainType)?.coin?.code ?: wallet.coin.code

    private val isBaseToken = App.evmBlockchainManager.getBaseToken(wallet.token.blockchainType) == wallet.token

    init {
        start()
    }

    override fun addressError(address: Address): Throwable? =
        if (SendEvmModule.isValidAddress(address.hex)) null else invalidAddress()

    /** The fee, when the chain's coin can pay it (and, for the coin itself, the amount too). */
    override fun estimateFee(amount: BigDecimal, address: String): Single<BigDecimal> =
        Single.defer { FeeWrapper.evmNew(wallet, amount, address) }.flatMap { (fee, baseBalance) ->
            val needed = if (isBaseToken) fee + amount else fee
            if (needed > baseBalance) {
                Single.error(Throwable(Translator.getString(R.string.EthereumTransaction_Error_InsufficientBalanceForFee, feeCode)))
            } else {
                Single.just(fee)
            }
        }

    override fun send(amount: BigDecimal, address: String): Single<String> =
        FeeWrapper.getTxConfig(adapter, amount, address).flatMap { (transaction, nonce) ->
            adapter.evmKitWrapper.sendSingle(
                transaction.transactionData, transaction.gasData.gasPrice, transaction.gasData.gasLimit, nonce
            )
        }.map { it.transaction.hash.toHexString() }
}
