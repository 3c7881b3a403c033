/*
 * Decodes refundSwap arguments into a RefundSwapMethod. Its selector is computed from the method
 * class's signature string.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper

object RefundSwapMethodFactory : ContractMethodFactory {

    override val methodId: ByteArray = ContractMethodHelper.getMethodId(RefundSwapMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): RefundSwapMethod {
        // Only one bytes32 slot is expected, so only arguments[0] is read below.
        val arguments = ContractMethodHelper.decodeABI(
            inputArguments,
            listOf(
                ByteArray::class
            )
        )
        return RefundSwapMethod(
            id = arguments[0] as ByteArray
        )
    }
}
