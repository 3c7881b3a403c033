/*
 * Supplies, on each call, the EVM kit for the source wallet's blockchain from the app-wide
 * manager, and throws if no kit wrapper exists.
 */
package org.jaltato.wallet.jaltato.exchange

import io.taldano.ethereumkit.core.EthereumKit
import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.balance.BalanceViewItem2

class InitDexListEvmKit(
    private val from: BalanceViewItem2,
) : () -> EthereumKit {
    override fun invoke() =
        App.evmBlockchainManager.getEvmKitManager(from.wallet.token.blockchainType).evmKitWrapper?.evmKit!!
}
