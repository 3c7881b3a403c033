/*
 * Rebuilds a SwapsMethod from encoded call arguments, decoding one ABI value as a byte array for
 * the ID.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper

object SwapsMethodFactory : ContractMethodFactory {
    /**
     * Computed once when the object is first used, from the same signature string SwapsMethod
     * reports.
     */
    override val methodId: ByteArray = ContractMethodHelper.getMethodId(SwapsMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): SwapsMethod {
        val decoded = ContractMethodHelper.decodeABI(inputArguments, listOf(
            ByteArray::class, // id
        ))
        val arrayData = decoded[0] as ByteArray
        return SwapsMethod(
            id = arrayData,
        )
    }
}
