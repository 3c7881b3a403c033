/*
 * Decodes swaps arguments into a SwapsMethod. Its methodId comes from SwapsMethod's signature, so
 * changing that string changes the selector both classes use.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper

object SwapsMethodFactory : ContractMethodFactory {

    override val methodId: ByteArray = ContractMethodHelper.getMethodId(SwapsMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): SwapsMethod {
        // Expects one 32-byte word that holds the id.
        val arguments = ContractMethodHelper.decodeABI(
            inputArguments,
            listOf(
                ByteArray::class
            )
        )
        return SwapsMethod(
            id = arguments[0] as ByteArray
        )
    }
}
