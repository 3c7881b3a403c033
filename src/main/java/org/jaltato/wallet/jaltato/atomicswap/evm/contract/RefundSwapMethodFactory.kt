/*
 * Rebuilds a RefundSwapMethod from encoded call arguments by decoding a single ABI value as a byte
 * array and wrapping it as the ID.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper

object RefundSwapMethodFactory : ContractMethodFactory {
    override val methodId: ByteArray = ContractMethodHelper.getMethodId(RefundSwapMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): RefundSwapMethod {
        val decoded = ContractMethodHelper.decodeABI(inputArguments, listOf(
            ByteArray::class, // id
        ))
        // The cast throws ClassCastException if the decoded value is not a ByteArray.
        val arrayData = decoded[0] as ByteArray
        return RefundSwapMethod(
            id = arrayData,
        )
    }
}
