/*
 * Represents a refundSwap call whose only argument is a bytes32 id.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class RefundSwapMethod(
    val id: ByteArray
) : ContractMethod() {
    override val methodSignature: String = RefundSwapMethod.methodSignature

    /**
     * A single-element list, matching the one bytes32 slot in the signature.
     */
    override fun getArguments(): List<Any> = listOf(
        id
    )

    companion object {
        const val methodSignature = "refundSwap(bytes32)"
    }
}
