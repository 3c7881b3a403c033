/*
 * Describes the argument-free decimals() call.
 */
package org.jaltato.wallet.jaltato.atomicswap.tron.contract

import io.taldano.ethereumkit.contracts.ContractMethod

class DecimalsMethod : ContractMethod() {
    override val methodSignature: String = DecimalsMethod.methodSignature

    /**
     * There are no arguments, so the encoded call is only the selector.
     */
    override fun getArguments(): List<Any> = listOf()

    companion object {
        const val methodSignature = "decimals()"
    }
}
