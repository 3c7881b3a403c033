/*
 * Describes a claimSwap call with two bytes32 arguments, swap ID then password.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class ClaimSwapMethod(
    val swapId: ByteArray,
    val password: ByteArray,
): ContractMethod() {
    /**
     * Read by ClaimSwapMethodFactory to derive the method ID without building an instance.
     */
    companion object {
        const val methodSignature = "claimSwap(bytes32,bytes32)"
    }
    override val methodSignature = "claimSwap(bytes32,bytes32)"
    override fun getArguments() = listOf(
        swapId,
        password,
    )
}
