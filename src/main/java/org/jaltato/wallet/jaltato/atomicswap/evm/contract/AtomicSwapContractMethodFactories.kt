/*
 * Registers the four atomic-swap call factories in one shared object, each carrying a method ID
 * and a decoder for that call's arguments.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactories

object AtomicSwapContractMethodFactories : ContractMethodFactories() {
    init {
        registerMethodFactories(
            listOf(
                InitiateNewSwapMethodFactory,
                SwapsMethodFactory,
                ClaimSwapMethodFactory,
                RefundSwapMethodFactory,
            )
        )
    }
}
