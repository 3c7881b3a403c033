/*
 * Plugs the swap factory registry into the kit's method-decorator hook, so raw transaction input
 * decodes into a typed swap method or null.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethod
import io.taldano.ethereumkit.core.IMethodDecorator

class AtomicSwapMethodDecorator(
    private val contractMethodFactories: AtomicSwapContractMethodFactories
) : IMethodDecorator {

    override fun contractMethod(input: ByteArray): ContractMethod? {
        return contractMethodFactories.createMethodFromInput(input)
    }
}
