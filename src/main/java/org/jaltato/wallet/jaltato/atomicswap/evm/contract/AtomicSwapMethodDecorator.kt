/*
 * Lets the Ethereum kit turn raw transaction input into a typed atomic-swap call by handing the
 * bytes to the shared factory registry.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethod
import io.taldano.ethereumkit.core.IMethodDecorator

class AtomicSwapMethodDecorator(private val contractMethodFactories: AtomicSwapContractMethodFactories) : IMethodDecorator {

    override fun contractMethod(input: ByteArray): ContractMethod? {
        return contractMethodFactories.createMethodFromInput(input)
    }

}
