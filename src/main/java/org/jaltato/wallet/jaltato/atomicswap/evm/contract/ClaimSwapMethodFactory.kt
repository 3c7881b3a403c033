/*
 * Rebuilds a ClaimSwapMethod from encoded call arguments, decoding two ABI values as byte arrays
 * in the order swap ID, password.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethodFactory
import io.taldano.ethereumkit.contracts.ContractMethodHelper

object ClaimSwapMethodFactory : ContractMethodFactory {
    override val methodId: ByteArray = ContractMethodHelper.getMethodId(ClaimSwapMethod.methodSignature)

    override fun createMethod(inputArguments: ByteArray): ClaimSwapMethod {
        // The type list order must match the signature; since both entries are ByteArray, swapping
        // them would quietly put the password into swapId.
        val decoded = ContractMethodHelper.decodeABI(inputArguments, listOf(
            ByteArray::class, // swapId
            ByteArray::class, // password
        ))
        val arraySwapId = decoded[0] as ByteArray
        val arrayPassword = decoded[1] as ByteArray
        return ClaimSwapMethod(
            swapId = arraySwapId,
            password = arrayPassword
        )
    }
}
