// Stand-in for the io.taldano Ethereum kit: decoder of contract call input into a contract method.
package io.taldano.ethereumkit.core

import io.taldano.ethereumkit.contracts.ContractMethod

interface IMethodDecorator {
    /** The method that the call input encodes, or null when this decorator does not know it. */
    fun contractMethod(input: ByteArray): ContractMethod?
}
