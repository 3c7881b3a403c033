// Stand-in for the io.taldano Ethereum kit: a contract method call, ABI-encoded from its signature and arguments.
package io.taldano.ethereumkit.contracts

abstract class ContractMethod {
    /** Canonical signature, such as "transfer(address,uint256)". */
    abstract val methodSignature: String

    /** Arguments in signature order. */
    protected abstract fun getArguments(): List<Any>

    /** First four bytes of the Keccak-256 hash of the signature. */
    val methodId: ByteArray by lazy { ContractMethodHelper.getMethodId(methodSignature) }

    /** Call data: the method id followed by the arguments as 32-byte words. */
    fun encodedABI(): ByteArray = ContractMethodHelper.encodedABI(methodId, getArguments())
}
