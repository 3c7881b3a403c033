/*
 * Builds a wallet's adapter from its account type, blockchain type and token type, and returns
 * null when nothing fits. A non-mnemonic account is handled first and can only get a native TON
 * adapter. A mnemonic account is matched by chain, then by token type on chains that hold tokens.
 * Any chain not named here goes to the EVM branch, which works only if BaseEvmAdapter.chain knows
 * it. Every call makes a new adapter, and this factory never starts it.
 */
package org.jaltato.wallet.core.factories

import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAdapter
import org.jaltato.wallet.core.adapters.BaseEvmAdapter
import org.jaltato.wallet.core.adapters.BinanceAdapter
import org.jaltato.wallet.core.adapters.BitcoinAdapter
import org.jaltato.wallet.core.adapters.BitcoinCashAdapter
import org.jaltato.wallet.core.adapters.DashAdapter
import org.jaltato.wallet.core.adapters.ECashAdapter
import org.jaltato.wallet.core.adapters.Eip20Adapter
import org.jaltato.wallet.core.adapters.EvmAdapter
import org.jaltato.wallet.core.adapters.LitecoinAdapter
import org.jaltato.wallet.core.adapters.SolanaAdapter
import org.jaltato.wallet.core.adapters.SplAdapter
import org.jaltato.wallet.core.adapters.TonAdapter
import org.jaltato.wallet.core.adapters.Trc20Adapter
import org.jaltato.wallet.core.adapters.TronAdapter
import org.jaltato.wallet.core.adapters.elrond.ElrondAdapter
import org.jaltato.wallet.core.adapters.zcash.ZcashAdapter
import org.jaltato.wallet.core.managers.CoinManager
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.jaltato.multisig.adapters.BitcoinMultisigAdapter
import org.jaltato.wallet.entities.Wallet

/**
 * Makes the adapter of a wallet by its chain and token type. Only a mnemonic account has keys;
 * a watched TON address gets a TON adapter that cannot send. Null for what no adapter serves.
 */
class AdapterFactory {

    fun adapter(wallet: Wallet): IAdapter? {
        val type = wallet.token.type
        val blockchainType = wallet.token.blockchainType
        // Because this check runs first, no key-deriving adapter below is ever built for a
        // non-mnemonic account. For example, such an account on Ton with an Eip20 token gets null.
        if (wallet.account.type !is AccountType.Mnemonic) {
            return if (blockchainType == BlockchainType.Ton && type == TokenType.Native) TonAdapter(wallet) else null
        }
        return when (blockchainType) {
            BlockchainType.Bitcoin -> BitcoinAdapter(wallet)
            BlockchainType.BitcoinMultisig -> BitcoinMultisigAdapter(wallet, App.cypherManager, App.multiSigManager)
            BlockchainType.Litecoin -> LitecoinAdapter(wallet)
            BlockchainType.BitcoinCash -> BitcoinCashAdapter(wallet)
            BlockchainType.Dash -> DashAdapter(wallet)
            BlockchainType.ECash -> ECashAdapter(wallet)
            BlockchainType.Zcash -> ZcashAdapter(wallet)
            BlockchainType.BinanceChain -> BinanceAdapter(wallet)
            // Tron splits by token type: Native goes to TronAdapter and an Eip20 contract goes to
            // Trc20Adapter. Any other token type on Tron gets null.
            BlockchainType.Tron -> when (type) {
                TokenType.Native -> TronAdapter(wallet)
                is TokenType.Eip20 -> Trc20Adapter(wallet)
                else -> null
            }
            // Solana works the same way: Native makes SolanaAdapter, an Spl mint makes SplAdapter,
            // and any other type gets null.
            BlockchainType.Solana -> when (type) {
                TokenType.Native -> SolanaAdapter(wallet)
                is TokenType.Spl -> SplAdapter(wallet)
                else -> null
            }
            BlockchainType.Ton -> if (type == TokenType.Native) TonAdapter(wallet) else null
            // CoinManager.ELROND is BlockchainType.Unsupported("elrond"). This branch must stay
            // above else, or Elrond wallets would be handed to the EVM lookup instead.
            CoinManager.ELROND -> if (type == TokenType.Native) ElrondAdapter(wallet) else null
            else -> {
                // Every remaining type reaches this branch, including any other Unsupported uid.
                // If BaseEvmAdapter.chain returns null, the whole call returns null at once.
                val chain = BaseEvmAdapter.chain(blockchainType) ?: return null
                when (type) {
                    TokenType.Native -> EvmAdapter(wallet, chain)
                    is TokenType.Eip20 -> Eip20Adapter(wallet, chain)
                    else -> null
                }
            }
        }
    }
}
