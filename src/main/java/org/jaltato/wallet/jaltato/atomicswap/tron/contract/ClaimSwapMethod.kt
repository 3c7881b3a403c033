/*
 * Represents a claimSwap call that takes a swap id and a password as two bytes32 values.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class ClaimSwapMethod(
    val swapId: ByteArray,
    val password: ByteArray
) : ContractMethod() {
    override val methodSignature: String = ClaimSwapMethod.methodSignature

    /**
     * The order must follow the signature, id first and then password, because each value is
     * encoded by its position.
     */
    override fun getArguments(): List<Any> = listOf(
        swapId,
        password
    )

    companion object {
        const val methodSignature = "claimSwap(bytes32,bytes32)"
    }
}
