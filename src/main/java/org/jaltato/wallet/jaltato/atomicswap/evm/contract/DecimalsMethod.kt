/*
 * Describes a decimals() call, which takes no arguments, so getArguments returns an empty list.
 */
package org.jaltato.wallet.jaltato.atomicswap.evm.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class DecimalsMethod: ContractMethod() {
    companion object {
        const val methodSignature = "decimals()"
    }
    override val methodSignature = "decimals()"
    override fun getArguments() = listOf<ByteArray>()

}
