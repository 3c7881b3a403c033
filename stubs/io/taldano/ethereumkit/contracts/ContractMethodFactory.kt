// Stand-in for the io.taldano Ethereum kit: builds one kind of contract method from its encoded arguments.
package io.taldano.ethereumkit.contracts

interface ContractMethodFactory {
    val methodId: ByteArray

    /** inputArguments is the call input after the 4-byte method id. */
    fun createMethod(inputArguments: ByteArray): ContractMethod
}
