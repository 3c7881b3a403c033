/*
 * Turns encoded claimSwap arguments back into a ClaimSwapMethod. Its methodId comes from the same
 * signature string the method class uses, which keeps encoding and decoding in step.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper

object ClaimSwapMethodFactory : ContractMethodFactory {

    override val methodId: ByteArray = ContractMethodHelper.getMethodId(ClaimSwapMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): ClaimSwapMethod {
        // Decodes two 32-byte words. This list must mirror the signature's order, or the id and
        // password would be swapped.
        val arguments = ContractMethodHelper.decodeABI(
            inputArguments,
            listOf(
                ByteArray::class,
                ByteArray::class
            )
        )
        return ClaimSwapMethod(
            swapId = arguments[0] as ByteArray,
            password = arguments[1] as ByteArray
        )
    }
}
