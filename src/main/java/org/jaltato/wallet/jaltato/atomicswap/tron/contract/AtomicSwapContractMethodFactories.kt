/*
 * Builds one registry that maps call selectors to the four atomic-swap method factories, so
 * decoding can pick the matching method class.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactories

object AtomicSwapContractMethodFactories : ContractMethodFactories() {

    init {
        registerMethodFactories(
            listOf(
                InitiateNewSwapMethodFactory,
                SwapsMethodFactory,
                ClaimSwapMethodFactory,
                RefundSwapMethodFactory
            )
        )
    }
}
