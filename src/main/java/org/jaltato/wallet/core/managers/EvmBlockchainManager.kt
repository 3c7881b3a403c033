package org.jaltato.wallet.core.managers

import io.taldano.ethereumkit.models.Chain
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenQuery
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.adapters.BaseEvmAdapter
import org.jaltato.wallet.entities.Account

/**
 * The EVM kit of the active account on one blockchain, the same kit the chain's adapters make
 * (BaseEvmAdapter.evmKitWrapper). Null when no account is active or the kit does not serve the
 * chain. A new kit is made when the active account changes.
 */
class EvmKitManager(
    val blockchainType: BlockchainType,
    private val chain: Chain?,
    private val accountManager: IAccountManager,
) {
    private var account: Account? = null
    private var wrapper: EvmKitWrapper? = null

    val evmKitWrapper: EvmKitWrapper?
        @Synchronized get() {
            val chain = chain ?: return null
            val active = accountManager.activeAccount ?: return null
            if (active != account || wrapper == null) {
                wrapper = BaseEvmAdapter.evmKitWrapper(active, blockchainType, chain)
                account = active
            }
            return wrapper
        }
}

/** The EVM blockchains: a kit manager for each, and each one's own coin. */
class EvmBlockchainManager(
    private val accountManager: IAccountManager,
    private val coinManager: CoinManager,
) {
    private val evmKitManagers = mutableMapOf<BlockchainType, EvmKitManager>()

    @Synchronized
    fun getEvmKitManager(blockchainType: BlockchainType): EvmKitManager =
        evmKitManagers.getOrPut(blockchainType) {
            EvmKitManager(blockchainType, BaseEvmAdapter.chain(blockchainType), accountManager)
        }

    /** The chain's own coin, which pays its fees; null for a chain the wallet does not know. */
    fun getBaseToken(blockchainType: BlockchainType): Token? =
        coinManager.getToken(TokenQuery(blockchainType, TokenType.Native))
}
