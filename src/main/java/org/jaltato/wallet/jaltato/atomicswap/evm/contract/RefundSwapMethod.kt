/*
 * Describes a refundSwap call taking one bytes32 value, passed as the only entry of getArguments.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class RefundSwapMethod(
    val id: ByteArray,
): ContractMethod() {
    companion object {
        const val methodSignature = "refundSwap(bytes32)"
    }
    override val methodSignature = "refundSwap(bytes32)"
    override fun getArguments() = listOf(
        id
    )
}
