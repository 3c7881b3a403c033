/*
 * Represents a swaps call that takes a single bytes32 id and encodes nothing else.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class SwapsMethod(
    val id: ByteArray
) : ContractMethod() {
    override val methodSignature: String = SwapsMethod.methodSignature

    override fun getArguments(): List<Any> = listOf(
        id
    )

    companion object {
        const val methodSignature = "swaps(bytes32)"
    }
}
