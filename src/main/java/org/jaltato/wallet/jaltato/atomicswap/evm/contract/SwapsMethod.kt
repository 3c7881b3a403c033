/*
 * Describes a swaps call with one bytes32 ID as its only argument; the companion signature lets
 * SwapsMethodFactory derive its method ID.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class SwapsMethod(
    val id: ByteArray,
): ContractMethod() {
    companion object {
        const val methodSignature = "swaps(bytes32)"
    }
    override val methodSignature = "swaps(bytes32)"
    override fun getArguments() = listOf(
        id
    )
}
